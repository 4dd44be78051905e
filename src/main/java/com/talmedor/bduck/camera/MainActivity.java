/*
 * Acts as the hub for the other screens. At launch it sets up the shared CameraStore and
 * SoundManager singletons and opens the title screen. After that, each child screen reports back
 * through a byte INTENT_TAG in its result intent, and onActivityResult uses it to pick the next
 * screen. The request code tells which screen answered. Every screen is started for a result, so
 * control always comes back here before the next one opens. onDestroy releases the sound pool and
 * nulls the singletons' static instance fields.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Window;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends Activity {
	/**
	 * Assigned in onCreate and dereferenced unguarded in onDestroy.
	 */
	private SoundManager soundManager;
	private CameraStore dataManager;
	
	/**
	 * Maps a request code to a child activity and starts it for a result under that same code, so
	 * onActivityResult can tell which screen answered. Only codes 1001 and 1008 carry an extra
	 * over from the incoming intent; any other code not listed here starts nothing.
	 */
	private void startActivityFor(int requestCode, Intent intent) {
		Class<?> t;
		boolean b = false;
		Intent i;
		
		switch (requestCode) {
			case 1001: // title
				// A null intent yields false, so the title screen always receives an explicit
				// first-launch flag.
				b = (intent != null) ? intent.getBooleanExtra(getString(R.string.INTENT_FIRSTLAUNCH), false) : false;
				t = TitleActivity.class;
				i = new Intent(MainActivity.this, t);
				i.putExtra(getString(R.string.INTENT_FIRSTLAUNCH), b);
				startActivityForResult(i, requestCode);
				break;
			case 1002: // about
				t = AboutActivity.class;
				i = new Intent(MainActivity.this, t);
				startActivityForResult(i, requestCode);
				break;
			case 1004: // help
				t = HelpActivity.class;
				i = new Intent(MainActivity.this, t);
				startActivityForResult(i, requestCode);
				break;
			case 1005: // photo picker
				t = PhotoPickerActivity.class;
				i = new Intent(MainActivity.this, t);
				startActivityForResult(i, requestCode);
				break;
			case 1008: // photo edit
				// Unlike the title case, this assumes a non-null intent; both callers put
				// INTENT_NEW onto data just before calling.
				b = intent.getBooleanExtra(getString(R.string.INTENT_NEW), false);
				t = PhotoEditActivity.class;
				i = new Intent(MainActivity.this, t);
				i.putExtra(getString(R.string.INTENT_NEW), b);
				startActivityForResult(i, requestCode);
				break;
			case 1013: // shop list
				t = ShopListActivity.class;
				i = new Intent(MainActivity.this, t);
				startActivityForResult(i, requestCode);
				break;
			case 1014: // promotion
				t = PromotionActivity.class;
				i = new Intent(MainActivity.this, t);
				startActivityForResult(i, requestCode);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MainActivity", "onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from any screen, the title included, reopens the title; data is
		// passed as-is and the null check in the 1001 case covers a missing intent.
		if (resultCode == Activity.RESULT_CANCELED) startActivityFor(1001, data);
		else {
			// getByte yields 0 when the tag is absent, and 0 matches no case below, so nothing new
			// is started.
			byte tag = data.getExtras().getByte(getString(R.string.INTENT_TAG));
			
			switch (requestCode) {
				case 1001:
					// Title tags pick the next screen: 1 about, 3 help, 4 photo picker, 5 photo
					// edit, 7 shop list, 8 promotion. Tag 6 closes this hub.
					switch (tag) {
						case 1:
							startActivityFor(1002, data);
							break;
						case 8:
							startActivityFor(1014, data);
							break;
						case 3:
							startActivityFor(1004, data);
							break;
						case 4:
							startActivityFor(1005, data);
							break;
						case 5:
							// Opening the editor from the title means editing without a new photo,
							// so INTENT_NEW is false here.
							data.putExtra(getString(R.string.INTENT_NEW), false);
							startActivityFor(1008, data);
							break;
						case 7:
							startActivityFor(1013, data);
							break;
						case 6:
							finish();
							break;
					}
					break;
				// Most screens return to the title on tag 1; the about screen uses tag 4 for the
				// same step.
				case 1002:
					switch (tag) {
						case 4:
							startActivityFor(1001, data);
							break;
					}
					break;
				case 1004:
					switch (tag) {
						case 1:
							startActivityFor(1001, data);
							break;
					}
					break;
				case 1005:
					switch (tag) {
						case 1:
							startActivityFor(1001, data);
							break;
						// Tag 2 (camera shot) and tag 3 (album copy) both open the editor on a new
						// photo. For example, an album pick returns tag 3, which lands here with
						// INTENT_NEW true.
						case 2:
						case 3:
							data.putExtra(getString(R.string.INTENT_NEW), true);
							startActivityFor(1008, data);
							break;
					}
					break;
				case 1008:
					switch (tag) {
						case 1:
							startActivityFor(1001, data);
							break;
					}
					break;
				case 1013:
					switch (tag) {
						case 1:
							startActivityFor(1001, data);
							break;
					}
					break;
				case 1014:
					switch (tag) {
						case 1:
							startActivityFor(1001, data);
							break;
					}
					break;
			}
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "onCreate");
        
        //---- initialize Settings
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //---- initalize Main View
        setContentView(R.layout.main);
        
        //---- initialize shared variables & functions (CameraStore)
        dataManager = CameraStore.getInstance();
        // The asset copy below reaches files and assets through this context, so it must be set
        // first.
        dataManager.context = this;
        
        //---- copy bundled data files from assets when the data folder is missing or empty
        File filesDir = dataManager.context.getFilesDir();
        File dataDir = new File(filesDir, "data");
        // Copying happens when the folder is missing or holds no entries; a folder with any file
        // skips it.
        if (!dataDir.exists() || dataDir.list().length <= 0) {
            try {
                new File(filesDir, "data").mkdirs();
                for (String name : dataManager.context.getAssets().list("data")) {
                    // Only asset names containing ".bz" are copied into files/data; other entries
                    // are ignored.
                    if (name.contains(".bz")) {
                        String path = "data" + File.separator + name;
                        File outFile = new File(filesDir, path);
                        outFile.createNewFile();
                        InputStream inputStream = dataManager.context.getAssets().open(path);
                        FileOutputStream outputStream = new FileOutputStream(outFile);
                        byte[] buffer = new byte[1024];
                        int read;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                // A failure ends the copy at that file. applyUpdateFromAssets below still runs with
                // whatever was copied.
                e.printStackTrace();
            }
        }
        
        // Runs on every create, whether or not the copy above happened.
        dataManager.applyUpdateFromAssets();
        
        //---- initalize shared variables & functions (SoundManager)
        soundManager = SoundManager.getInstance();
        soundManager.context = this;
        // The pool plays at most 4 sounds at once on the music stream.
        soundManager.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundManager.soundIds = new SparseIntArray();
        soundManager.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sound ids used by the screens: 1 for forward taps, 2 for back and close, 3 for upgrade.
        soundManager.loadSound(1, R.raw.click);
        soundManager.loadSound(2, R.raw.back);
        soundManager.loadSound(3, R.raw.upgrade);
        
        //---- initialize Apsalar Settings
        com.apsalar.sdk.c.a(MainActivity.this, getString(R.string.APSALAR_API_KEY), NetworkManager.encode(getString(R.string.APSALAR_API_SECRET)));
        
        Intent i = getIntent();
        // The launch intent is reused to carry first-launch true, which the 1001 case reads and
        // forwards to the title.
        i.putExtra(getString(R.string.INTENT_FIRSTLAUNCH), true);
        startActivityFor(1001, i);
    }
    
    @Override
    protected void onDestroy() {
    	Log.d("MainActivity", "onDestroy");
    	super.onDestroy();
    	if (SocialManager.getInstance() != null) SocialManager.getInstance().release();
    	if (NetworkManager.getInstance() != null) {
    		NetworkManager.instance = null;
    		Log.d("NetworkManager", "release");
    	}
    	
    	// The pool is released before its reference is dropped. Nulling the static instance fields
    	// removes the static links to objects whose context fields point at this activity.
    	soundManager.soundPool.release();
    	soundManager.soundPool = null;
    	soundManager.soundIds.clear();
    	soundManager.audioManager.unloadSoundEffects();
    	SoundManager.instance = null;
    	Log.d("SoundManager", "release");
    	
        CameraStore.instance = null;
    }
    
    @Override
    protected void onPause() {
    	Log.d("MainActivity", "onPause");
    	super.onPause();
    }
    
    @Override
    protected void onRestart() {
    	Log.d("MainActivity", "onRestart");
    	super.onRestart();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.d("MainActivity", "onRestoreInstanceState");
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	Log.d("MainActivity", "onResume");
    	super.onResume();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	Log.d("MainActivity", "onSaveInstanceState");
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onStart() {
    	Log.d("MainActivity", "onStart");
    	super.onStart();
        // The analytics session is opened on start and closed in onStop, pairing with each visible
        // period.
        FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
    }
    
    @Override
    protected void onStop() {
    	Log.d("MainActivity", "onStop");
    	super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
