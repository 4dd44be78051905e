/*
 * Shows the disclaimer text in a TextView built in code, with no title bar, and keeps a
 * FlurryAgent session open from onStart to onStop.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

/**
 * Disclaimer screen opened from the about page. It returns nothing; the back key only closes it.
 */
public class DisclaimerActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DisclaimerActivity", "onCreate");
		// The title feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView text = new TextView(this);
		text.setText(R.string.DISCLAIMERVIEW_TEXT);
		setContentView(text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
