/*
 * Robolectric tests that go from the hub through the title to the About and Help screens and check
 * the way back. Each test starts from the hub held in the main field and passes every result
 * through it by the same path: open clicks a title button, forwards the title's result to the hub
 * and builds the screen the hub starts. On About, followLink checks the page's script call for a
 * link and invokes the activity's page interface. returned checks that a screen closed with
 * RESULT_OK and its tag, then gives that result to the hub, which then starts the title again.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own hub, and every helper
	 * sends its results to that hub.
	 */
	private final MainActivity main = TestSupport.launch();

	/** Opens the title the hub started last, clicks the button and opens the screen it leads to. */
	private <T extends Activity> T open(int button) {
		TitleActivity title = TestSupport.next(main);
		title.findViewById(button).performClick();
		// The hub starts the chosen screen only when it gets the title's result, so this call must
		// come before next(main).
		TestSupport.returnResult(main, title);
		return TestSupport.next(main);
	}

	/** Checks the about page calls link n, calls it through the interface the activity added, and gives the intent started. */
	private Intent followLink(AboutActivity about, int n) throws Exception {
		WebView web = about.findViewById(R.id.about_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// Drops the asset URL prefix to get the asset path; the "\\A" delimiter makes the Scanner
		// read the whole page as one token.
		String page = new Scanner(about.getAssets().open(url.replace("file:///android_asset/", ""))).useDelimiter("\\A").next();
		// Fails if the page does not wire link n to the interface, so the page and the handler
		// must agree on the numbers.
		assertTrue(page.contains("aboutPage.onWebPageClicked(" + n + ")"));
		((AboutPageLinkHandler) shadowOf(web).getJavascriptInterface("aboutPage")).onWebPageClicked(n);
		// The get call removes the intent from the queue, so the next followLink reads the
		// activity started by the next link.
		return shadowOf(about).getNextStartedActivityForResult().intent;
	}

	/** Checks the screen closed with RESULT_OK and the tag, and hands that back to the hub. */
	private void returned(Activity screen, int tag) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A missing extra reads as 0, which matches none of the tags used here (4 for About, 1 for
		// Help).
		assertEquals(tag, shadowOf(screen).getResultIntent().getByteExtra(screen.getString(R.string.INTENT_TAG), (byte) 0));
		TestSupport.returnResult(main, screen);
	}

	@Test
	public void aboutLinksCloseAndBack() throws Exception {
		AboutActivity about = open(R.id.title_button_about);
		// Link 1 views a web address; link 2 wraps a mail in a chooser, so the mail is read from
		// EXTRA_INTENT; link 3 starts the disclaimer.
		Intent fb = followLink(about, 1);
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertEquals(about.getString(R.string.ABOUTVIEW_FACEBOOK_URL), fb.getDataString());
		Intent mail = followLink(about, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(R.string.ABOUTVIEW_EMAIL_RECIPIENT), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(about.getString(R.string.ABOUTVIEW_EMAIL_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The extra holds the parsed HTML, so it is compared as plain text with the string passed
		// through Html.fromHtml.
		assertEquals(Html.fromHtml(about.getString(R.string.ABOUTVIEW_EMAIL_CONTENT)).toString(),
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals(DisclaimerActivity.class.getName(), followLink(about, 3).getComponent().getClassName());
		about.findViewById(R.id.about_button_close).performClick();
		returned(about, 4);
		// The second pass leaves by Back and must give the same tag as the close button.
		about = open(R.id.title_button_about);
		about.onBackPressed();
		returned(about, 4);
		// After both returns, the hub has started the title again.
		assertTrue(TestSupport.next(main) instanceof TitleActivity);
	}

	@Test
	public void disclaimerShowsTextAndBackCloses() throws Exception {
		Intent intent = followLink((AboutActivity) open(R.id.title_button_about), 3);
		// About only starts the disclaimer, so the test builds it from the intent that link 3
		// produced.
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
		// The disclaimer's text is the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) disclaimer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(disclaimer.getString(R.string.DISCLAIMERVIEW_TEXT), text.getText().toString());
		disclaimer.onBackPressed();
		assertTrue(disclaimer.isFinishing());
	}

	@Test
	public void helpCloseAndBackReturnToTitle() {
		// On pass 0 the close button is used, on pass 1 Back is used; both must return tag 1.
		for (int back = 0; back < 2; back++) {
			HelpActivity help = open(R.id.title_button_help);
			if (back == 1) help.onBackPressed();
			else help.findViewById(R.id.help_button_close).performClick();
			returned(help, 1);
		}
		assertTrue(TestSupport.next(main) instanceof TitleActivity);
	}
}
