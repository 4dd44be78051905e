/*
 * Robolectric tests of the hub's start-up and routing. On launch the hub copies the bundled data
 * into files/data unless that folder already has files, writes the frame and stamp category maps,
 * loads three sounds and starts the title with the first-launch flag. Each title button sets a
 * result that the hub turns into a screen, read here through route and started. Other tests cover
 * Continue with and without a saved edit, Back and cancel from the title, the timed splash, and
 * the click, back and upgrade sounds.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	/**
	 * The app's internal files folder, where the data folder and the saved edit file live.
	 */
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();

	private static String key(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String started(Activity activity) {
		// peek leaves the intent queued, so a later next or receiveResult can still take it.
		return shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName();
	}

	/** Clicks a title button, hands the title's result to the hub and names the screen the hub opens. */
	private static String route(int button) {
		// Each call launches a new hub, so each button is tried from a fresh title.
		MainActivity main = TestSupport.launch();
		TitleActivity title = TestSupport.next(main);
		title.findViewById(button).performClick();
		TestSupport.returnResult(main, title);
		return started(main);
	}

	@Test
	public void launchCopiesBundledDataAppliesUpdateLoadsSoundsAndOpensTitle() throws Exception {
		MainActivity main = TestSupport.launch();
		assertTrue(new File(files, "data/productData.bz").exists());
		JSONObject frames = new JSONObject(new String(Files.readAllBytes(new File(files, "data/frames").toPath())));
		JSONObject stamps = new JSONObject(new String(Files.readAllBytes(new File(files, "data/stamp").toPath())));
		// The JSON text is compared exactly, so both the names and their order count: f03 before
		// f01 and f02, s04 before s01 to s03.
		assertEquals("[\"f03\",\"f01\",\"f02\"]", frames.getJSONArray("frame").toString());
		assertEquals("[\"s04\",\"s01\",\"s02\",\"s03\"]", stamps.getJSONArray("bduck").toString());
		// The sound manager is a shared singleton; three IDs means all three sounds were loaded.
		assertEquals(3, SoundManager.getInstance().soundIds.size());
		Intent title = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(TitleActivity.class.getName(), title.getComponent().getClassName());
		// The default is false, so this passes only if the hub set the flag to true.
		assertTrue(title.getBooleanExtra(key(R.string.INTENT_FIRSTLAUNCH), false));
	}

	@Test
	public void bundledDataIsNotCopiedIntoAFolderThatHasFiles() throws Exception {
		new File(files, "data").mkdirs();
		// A file that is already in the data folder, holding "{}", must survive the launch
		// untouched.
		Files.write(new File(files, "data/productData.bz").toPath(), "{}".getBytes());
		TestSupport.launch();
		assertEquals("{}", new String(Files.readAllBytes(new File(files, "data/productData.bz").toPath())));
		// the update still lands in the category maps, read from the bundled ones
		assertTrue(new File(files, "data/frames").exists());
	}

	@Test
	public void titleButtonsOpenTheirScreens() {
		assertEquals(AboutActivity.class.getName(), route(R.id.title_button_about));
		assertEquals(HelpActivity.class.getName(), route(R.id.title_button_help));
		assertEquals(PhotoPickerActivity.class.getName(), route(R.id.title_button_new));
		assertEquals(ShopListActivity.class.getName(), route(R.id.title_button_shoplist));
		assertEquals(PromotionActivity.class.getName(), route(R.id.title_button_promotion));
		// Continue opens the picker while there is no saved edit
		assertEquals(PhotoPickerActivity.class.getName(), route(R.id.title_button_resume));
	}

	@Test
	public void continueOpensTheEditorOnTheSavedEdit() throws Exception {
		// An empty file with the edit file's name is enough to turn Continue toward the editor.
		new File(files, CameraStore.EDIT_FILENAME).createNewFile();
		MainActivity main = TestSupport.launch();
		TitleActivity title = TestSupport.next(main);
		title.findViewById(R.id.title_button_resume).performClick();
		TestSupport.returnResult(main, title);
		Intent edit = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		// The default is true, so the hub must have set INTENT_NEW to false, meaning the editor
		// loads the saved edit.
		assertFalse(edit.getBooleanExtra(key(R.string.INTENT_NEW), true));
	}

	@Test
	public void backEndsTheAppMoreAppsOpensItsPageAndACancelReturnsToTheTitle() {
		MainActivity main = TestSupport.launch();
		TitleActivity title = TestSupport.next(main);
		title.findViewById(R.id.title_button_moreapp).performClick();
		// More apps starts its viewer from the title itself and not through the hub, so it is read
		// from the title's queue.
		Intent view = shadowOf(title).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(key(R.string.TITLEVIEW_MOREAPP_URL), view.getDataString());
		title.onBackPressed();
		TestSupport.returnResult(main, title);
		// When the title closes by Back and the hub gets that result, the hub finishes too.
		assertTrue(main.isFinishing());

		main = TestSupport.launch();
		// A cancelled title makes the hub start it again, now without the first-launch flag.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Intent again = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(TitleActivity.class.getName(), again.getComponent().getClassName());
		assertFalse(again.getBooleanExtra(key(R.string.INTENT_FIRSTLAUNCH), true));
	}

	@Test
	public void splashFadesOnFirstLaunchThenThePaidContentCheckRuns() throws Exception {
		MainActivity main = TestSupport.launch();
		TitleActivity title = TestSupport.next(main);
		View splash = title.findViewById(R.id.title_splash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash is waited out in real time for 2.3 seconds, then the main looper is idled a
		// further second before the view is checked.
		Thread.sleep(2300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, splash.getVisibility());
		// the check has recorded its result under the (hidden) preference key
		assertTrue(title.getSharedPreferences("Bduck_Prefs", 0).contains(""));
	}

	@Test
	public void shopListPromotionAndPickerCloseToTheTitleWithTheirSounds() {
		// Each pair is a title button and the close button of the screen it opens; the picker uses
		// the back button of its no-camera layout.
		int[][] screens = {{R.id.title_button_shoplist, R.id.shoplist_button_close},
				{R.id.title_button_promotion, R.id.promotion_button_close}, {R.id.title_button_new, R.id.photopicker_nocamera_button_back}};
		for (int[] buttons : screens) {
			int button = buttons[0];
			MainActivity main = TestSupport.launch();
			TitleActivity title = TestSupport.next(main);
			title.findViewById(button).performClick();
			// Opening plays the click sound and closing plays the back sound.
			assertTrue(shadowOf(SoundManager.getInstance().soundPool).wasResourcePlayed(R.raw.click));
			TestSupport.returnResult(main, title);
			Activity screen = TestSupport.next(main);
			screen.findViewById(buttons[1]).performClick();
			assertTrue(shadowOf(SoundManager.getInstance().soundPool).wasResourcePlayed(R.raw.back));
			TestSupport.returnResult(main, screen);
			// After each close the hub starts the title again.
			assertEquals(TitleActivity.class.getName(), started(main));
		}
	}

	@Test
	public void theEditorsShopToolPlaysTheUpgradeSound() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		edit.findViewById(R.id.photoedit_button_shop).performClick();
		// The shop tool plays only the upgrade sound and not the back sound.
		assertTrue(shadowOf(SoundManager.getInstance().soundPool).wasResourcePlayed(R.raw.upgrade));
		assertFalse(shadowOf(SoundManager.getInstance().soundPool).wasResourcePlayed(R.raw.back));
	}
}
