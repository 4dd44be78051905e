/*
 * Shows a promotion screen with one close button. Close and system back act the same way: they
 * play back sound 2 and return tag 1, which the caller maps to reopening the title screen.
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

public class PromotionActivity extends Activity implements View.OnClickListener {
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
		// Only tag 1 is set in onCreate, so any other tag does nothing.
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
       Log.d("PromotionActivity", "onCreate");
       
       //---- initialize Settings
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
       //---- initalize Promotion View
       setContentView(R.layout.promotion_view);
       
       ImageButton b = (ImageButton)findViewById(R.id.promotion_button_close);
       // The byte tag is what onClick switches on.
       b.setTag((byte) 1);
       b.setOnClickListener(this);
    }
    
    @Override
    public void onDestroy() {
    	Log.d("PromotionActivity", "onDestroy");
    	super.onDestroy();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
    	// Opens the analytics session; onStop closes it.
    	FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
