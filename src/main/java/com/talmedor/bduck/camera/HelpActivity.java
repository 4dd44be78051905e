/*
 * Shows the help layout full screen with no title bar and reports back through the intent it was
 * launched with. A FlurryAgent session is open while the screen is started.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

/**
 * Help screen with a single close button. Close and the back key both return RESULT_OK with tag
 * 1, which MainActivity maps to the title screen.
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		Intent i = getIntent();
		i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 1);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View view) {
		// The Byte cast works because onCreate boxes the tag as a Byte; a view with no tag or
		// another tag type would throw here.
		byte tag = (Byte)view.getTag();

		switch (tag) {
			case 1: // close
				SoundManager.getInstance().playSound(2);
				Intent i = getIntent();
				i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 1);
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HelpActivity", "onCreate");

		//---- initialize Settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window settings must come before setContentView below, or the title feature request
		// fails.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//---- initialize Help View
		setContentView(R.layout.help_view);

		ImageButton b = (ImageButton)findViewById(R.id.help_button_close);
		// The value 1 matches the case in onClick and the tag sent back in both exit paths.
		b.setTag((byte) 1);
		b.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is ended in onStop, so each start has exactly one matching end.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
