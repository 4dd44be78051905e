/*
 * Robolectric tests of downloading paid content from a ContentServer that serves the stubs/server
 * folder on port 8000 and is stopped after each test. The app's steps show as dialogs: answerYes
 * waits for a dialog with a given message and confirms only the two questions, while showing finds
 * that dialog among all the dialogs shown. Other tests cover a purchase flagged incomplete on the
 * title, queued downloads offered after the splash, a product that the shop's inventory result
 * reports, an image that cannot be written, and a server that is not running. Results are read
 * back through the files folder and CameraStore's category maps and download queue.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.Inventory;
import com.talmedor.bduck.camera.billing.Purchase;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
	/**
	 * The product ID that the tests buy or put in the inventory.
	 */
	private static final String SET01 = "com.talmedor.bduck.camera.set01";
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();
	private ContentServer server;

	@After
	public void stopServer() {
		// The server-down test never starts a server, so there may be nothing to stop.
		if (server != null)
			server.stop();
	}

	private void startServer() throws Exception {
		// start returns the server, which is kept so that stopServer can end it.
		server = new ContentServer(new File("stubs/server"), 8000).start();
	}

	/** The showing dialog with that message; a title left over from an earlier test may show its own beside it. */
	private static AlertDialog showing(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return (AlertDialog) dialog;
		return null;
	}

	/** Lets the app's threads and main looper run until a dialog with that message shows, and presses Yes. */
	private static void answerYes(int message) throws Exception {
		String text = RuntimeEnvironment.getApplication().getString(message);
		// until gives no dialog back, so the dialog is looked up again once the condition holds.
		TestSupport.until(() -> showing(text) != null);
		AlertDialog dialog = showing(text);
		assertNotNull(text, dialog);
		// Only the two questions get Yes; the finish and fail dialogs count as reached as soon as
		// they show.
		if (message == R.string.TITLEVIEW_PAID_UPDATE || message == R.string.SHOPVIEW_ASK_UPDATE)
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The title as the hub opens it again after a screen is left. */
	private static TitleActivity titleAgain() {
		MainActivity main = TestSupport.launch();
		// Answers the hub's first title with a cancel, so the hub starts the title again by its
		// path for later launches.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		return TestSupport.next(main);
	}

	@Test
	public void aFlaggedIncompletePurchaseDownloadsTheMissingItems() throws Exception {
		startServer();
		TestSupport.launch();
		// The flag must be set before the title is built again, so that the title's check finds
		// it.
		CameraStore.getInstance().markPurchased();
		TitleActivity title = titleAgain();
		answerYes(R.string.TITLEVIEW_PAID_UPDATE);
		answerYes(R.string.SHOPVIEW_ASK_UPDATE);
		answerYes(R.string.SHOPVIEW_DOWNLOAD_FINISH);
		assertEquals(100, title.progressDialog.getProgress());
		for (String png : new String[] {"frames/f04.png", "stamp/s05.png", "stamp/s06.png", "stamp/a04.png"})
			assertTrue(png, new File(files, png).exists());
		// items the app already had are not fetched again
		assertFalse(new File(files, "frames/f01.png").exists());
		CameraStore store = CameraStore.getInstance();
		// Map 0 holds the frame categories and map 1 the stamp categories, keyed by category name.
		assertTrue(store.loadCategoryMap(0).get("frame").contains("f04"));
		assertTrue(store.loadCategoryMap(1).get("bduck").containsAll(java.util.Arrays.asList("s05", "s06")));
		assertTrue(store.loadCategoryMap(1).get("accessory").contains("a04"));
		// A completed download leaves nothing queued.
		assertFalse(store.hasPendingDownloads());
	}

	@Test
	public void pendingDownloadsAreOfferedAfterTheSplash() throws Exception {
		startServer();
		TestSupport.launch();
		// The purchase queues the product's items; the second launch then finds them waiting.
		assertTrue(CameraStore.getInstance().purchaseProduct(SET01));
		MainActivity main = TestSupport.launch();
		TestSupport.next(main);
		// Waits out the splash in the same way as the title's splash test, after which the offer
		// to download appears.
		Thread.sleep(2300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		answerYes(R.string.SHOPVIEW_ASK_UPDATE);
		answerYes(R.string.SHOPVIEW_DOWNLOAD_FINISH);
		assertTrue(new File(files, "frames/r03.png").exists());
		assertTrue(CameraStore.getInstance().loadCategoryMap(1).get("accessory").contains("a05"));
	}

	@Test
	public void theShopFetchesAProductTheInventoryHolds() throws Exception {
		startServer();
		// The billing service is registered before the editor opens, so the shop can connect to
		// it.
		TestSupport.registerBillingService();
		PhotoEditActivity edit = TestSupport.openNewEditor();
		edit.findViewById(R.id.photoedit_button_shop).performClick();
		ShopActivity shop = TestSupport.next(edit);
		// Behind the purchase check, which nothing passes with the app's empty key: the inventory holds the product
		Inventory inventory = new Inventory();
		inventory.purchaseMap.put(SET01, new Purchase("{\"productId\":\"" + SET01 + "\"}"));
		// pendingSku names the product that the shop is waiting to hear about, so the listener
		// handles this inventory for SET01.
		shop.pendingSku = SET01;
		// Response 0 counts as success in BillingResult.
		shop.inventoryListener.onQueryInventoryFinished(new BillingResult(0, "OK"), inventory);
		assertEquals(shop.getString(R.string.SHOPVIEW_SAMSUNG_ALREADY_PURCHASED), ShadowToast.getTextOfLatestToast());
		answerYes(R.string.SHOPVIEW_ASK_UPDATE);
		answerYes(R.string.SHOPVIEW_DOWNLOAD_FINISH);
		assertTrue(new File(files, "frames/r03.png").exists());
		assertTrue(new File(files, "stamp/a05.png").exists());
	}

	@Test
	public void anImageThatCannotBeWrittenStaysQueuedAndFails() throws Exception {
		startServer();
		TestSupport.launch();
		CameraStore store = CameraStore.getInstance();
		assertTrue(store.purchaseProduct(SET01));
		// storage refuses the stamp: a file stands where its folder goes
		assertTrue(new File(files, "stamp").createNewFile());
		final java.util.List<Integer> messages = new java.util.ArrayList<Integer>();
		// Records the code of each message that the queue sends; idling the main looper delivers
		// them.
		store.processDownloadQueue(new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		});
		ShadowLooper.idleMainLooper();
		// The last code sent must be 0, while the frame is written (next line), the accessory is
		// not recorded and the queue still holds work.
		assertEquals(Integer.valueOf(0), messages.get(messages.size() - 1));
		assertTrue(new File(files, "frames/r03.png").exists());
		assertFalse(store.loadCategoryMap(1).get("accessory").contains("a05"));
		assertTrue(store.hasPendingDownloads());
	}

	@Test
	public void withTheServerDownTheCheckFails() throws Exception {
		// No server is started, so the check cannot reach it and ends at the failure dialog.
		TestSupport.launch();
		CameraStore.getInstance().markPurchased();
		titleAgain();
		answerYes(R.string.TITLEVIEW_PAID_UPDATE);
		answerYes(R.string.SHOPVIEW_DOWNLOAD_FAIL);
		// A failed check leaves nothing queued.
		assertFalse(CameraStore.getInstance().hasPendingDownloads());
	}
}
