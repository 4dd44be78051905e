/*
 * Full-screen screen for the shoplist_view layout whose only wired control is a close button.
 * Close and back both play sound 2, add byte 1 under the INTENT_TAG key to the launching intent,
 * return it with RESULT_OK and finish. An analytics session spans onStart to onStop.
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

public class ShopListActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("ShopListActivity", "onCreate");
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shoplist_view);
		
        ImageButton button_close	= (ImageButton) findViewById(R.id.shoplist_button_close);
        // onClick casts the tag to Byte, so it must be a boxed byte.
        button_close.setTag((byte)1);
        button_close.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		Log.d("ShopListActivity", "onDestroy");
		super.onDestroy();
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
	
	@Override
	public void onClick(View view) {
		byte tag = (Byte) view.getTag();
		switch (tag) {
		case 1:
			SoundManager.getInstance().playSound(2);
			// The launching intent itself goes back as the result.
			Intent data1 = getIntent();
			data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
			setResult(Activity.RESULT_OK, data1);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back key gives the same result as the close button.
		SoundManager.getInstance().playSound(2);
		Intent data1 = getIntent();
		data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
		setResult(Activity.RESULT_OK, data1);
		finish();
	}
}
