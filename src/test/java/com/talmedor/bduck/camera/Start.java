package com.talmedor.bduck.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would and prints the screen that shows with its buttons. No test:
 * it asserts nothing and is left out of the test run (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		TestSupport.registerBillingService();
		MainActivity main = TestSupport.launch();
		Activity screen = TestSupport.next(main);
		StringBuilder buttons = new StringBuilder();
		collect(screen.getWindow().getDecorView(), buttons);
		System.out.println("Started " + main.getClass().getSimpleName() + ", which opened " + screen.getClass().getSimpleName()
				+ " (first launch: " + screen.getIntent().getBooleanExtra(screen.getString(R.string.INTENT_FIRSTLAUNCH), false) + ")");
		System.out.println("Buttons:" + buttons);
		shadowOf(main).getNextStartedActivityForResult();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.isClickable() && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE)
			out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
