package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

/**
 * About screen: the bundled page's links call AboutPageLinkHandler through the "aboutPage"
 * JavaScript interface. Close and the back key both return RESULT_OK with tag 4, which
 * MainActivity maps to the title screen.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		Intent i = getIntent();
		i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 4);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View view) {
		byte tag = (Byte)view.getTag();

		switch (tag) {
			case 4: // close
				SoundManager.getInstance().playSound(2);
				Intent i = getIntent();
				i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 4);
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AboutActivity", "onCreate");

		//---- initialize Settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//---- initialize About View
		setContentView(R.layout.about_view);

		WebView webView = (WebView)findViewById(R.id.about_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The target SDK is 16, so every public method of the handler is reachable from the page.
		webView.addJavascriptInterface(new AboutPageLinkHandler(this), "aboutPage");
		webView.loadUrl("file:///android_asset/about/about.html");

		ImageButton b = (ImageButton)findViewById(R.id.about_button_close);
		b.setTag((byte) 4);
		b.setOnClickListener(this);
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
