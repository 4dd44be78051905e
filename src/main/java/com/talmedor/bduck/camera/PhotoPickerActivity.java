/*
 * Lets the user supply a photo from the camera or from the image gallery, then reports back to the
 * caller through the INTENT_TAG byte. The tag is 1 for back, 2 when the camera has written its
 * photo, and 3 when a gallery image has been copied to the private file temp.jpg. The layout
 * depends on whether the device has a camera. Each button stores its tag byte as its view tag, so
 * onClick dispatches on that value. The camera and gallery are themselves started for results, and
 * their answers finish this screen.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class PhotoPickerActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or chooser result keeps the picker open so the user can try again.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				// The camera was told to write to the Uri from createTempPhotoUri, so only the tag
				// needs returning.
				case 1006: // camera
					Intent i = getIntent();
					i.putExtra(getString(R.string.INTENT_TAG), (byte) 2);
					setResult(Activity.RESULT_OK, i);
					finish();
					break;
				case 1007: // album image
					// The picked content Uri is resolved to a file path through the DATA column.
					// The file is then copied into the private file temp.jpg. A pick that can't be
					// resolved, read or copied leaves the picker open.
					try {
						Uri u = data.getData();
						String[] p = {MediaStore.Images.Media.DATA};
						Cursor c = getContentResolver().query(u, p, null, null, null);
						c.moveToFirst();
						String filePath = c.getString(c.getColumnIndex(p[0]));
						c.close();
					
						CameraStore dataManager = CameraStore.getInstance();
						FileInputStream inputStream = new FileInputStream(filePath);
						FileChannel inputChannel = inputStream.getChannel();
						// Without append mode, openFileOutput replaces any earlier temp.jpg, so
						// each pick overwrites the last.
						FileOutputStream outputStream = dataManager.context.openFileOutput("temp.jpg", Context.MODE_PRIVATE);
						FileChannel outputChannel = outputStream.getChannel();
						
						long size  = inputChannel.size();
						// Copies the whole source, from position 0 for its full size, in one
						// channel transfer.
						inputChannel.transferTo(0, size, outputChannel);
						
						inputChannel.close();
						outputChannel.close();
					} catch(Exception e) {
						e.printStackTrace();
						return;
					}
					
					Intent j = getIntent();
					j.putExtra(getString(R.string.INTENT_TAG), (byte) 3);
					setResult(Activity.RESULT_OK, j);
					finish();
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same result as the back button: sound 2 and tag 1, which sends the caller back to the
		// title.
		SoundManager.getInstance().playSound(2);
		Intent i = getIntent();
		i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 1);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	@Override
	public void onClick(View view) {
		// Unboxes the Byte set in onCreate; each button given this listener gets a tag there.
		byte tag = (Byte)view.getTag();
		
		switch (tag) {
			case 1: // back
				SoundManager.getInstance().playSound(2);
				Intent i = getIntent();
				i.putExtra(this.getString(R.string.INTENT_TAG), (byte) 1);
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
			case 2: // camera
				SoundManager.getInstance().playSound(1);
				CameraStore dataManager = CameraStore.getInstance();
				try {
					// If the temp Uri can't be made, the camera isn't started and the picker stays
					// as is.
					Uri u = dataManager.createTempPhotoUri();
					Intent j = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					j.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(j, 1006);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3: // album
				SoundManager.getInstance().playSound(1);
				Intent k = new Intent(Intent.ACTION_GET_CONTENT);
				k.setType("image/*");
				// The chooser lets the user pick which app supplies an image; its answer arrives
				// under request 1007.
				startActivityForResult(Intent.createChooser(k, getString(R.string.PHOTOPICKERVIEW_IMAGE_ALERT)), 1007);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PhotoPickerActivity", "onCreate");
        
        //---- initialize Settings
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //---- check Camera
        PackageManager packageManager = getPackageManager();
        // Devices without a camera get a layout with only back and album buttons, so tag 2 is
        // never set there.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            //---- If Camera is NOT Found
            
            //---- initalize PhotoPickerView (No Camera)
            setContentView(R.layout.photopicker_nocamera_view);
        	
            ImageButton b = (ImageButton)findViewById(R.id.photopicker_nocamera_button_back);
            b.setTag((byte) 1);
            b.setOnClickListener(this);
            
        	b = (ImageButton)findViewById(R.id.photopicker_nocamera_button_album);
        	b.setTag((byte) 3);
            b.setOnClickListener(this);
            
            // The float pivot here is in pixels (100, 100), unlike the relative pivots in the
            // camera layout. The bubble swings from -10 to 10 degrees over one second, reversing
            // forever.
            RotateAnimation animation = new RotateAnimation(-10.0f, 10.0f, 100, 100);
            animation.setDuration(1000);
            animation.setRepeatCount(RotateAnimation.INFINITE);
            animation.setRepeatMode(RotateAnimation.REVERSE);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            
            ImageView v = (ImageView)findViewById(R.id.photopicker_nocamera_image_album_bubble);
            v.setAnimation(animation);
            animation.start();
        } else {
            //---- If Camera is Found
            
        	//---- initalize PhotoPickerView
            setContentView(R.layout.photopicker_view);
            
            ImageButton b = (ImageButton)findViewById(R.id.photopicker_button_back);
            b.setTag((byte) 1);
            b.setOnClickListener(this);
            
            b = (ImageButton)findViewById(R.id.photopicker_button_camera);
            b.setTag((byte) 2);
            b.setOnClickListener(this);
            
            b = (ImageButton)findViewById(R.id.photopicker_button_album);
            b.setTag((byte) 3);
            b.setOnClickListener(this);
            
            // Pivot at the bubble's bottom-left corner (x 0, y 1.0 of its own size).
            RotateAnimation camera = new RotateAnimation(-10.0f, 10.0f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
            camera.setDuration(1000);
            camera.setRepeatCount(RotateAnimation.INFINITE);
            camera.setRepeatMode(RotateAnimation.REVERSE);
            camera.setInterpolator(new AccelerateDecelerateInterpolator());
            
            ImageView i = (ImageView)findViewById(R.id.photopicker_image_camera_bubble);
            i.setAnimation(camera);
            camera.start();
            
            // Pivot at the bottom-right corner (1.0, 1.0), so the album bubble sways around the
            // opposite corner.
            RotateAnimation album = new RotateAnimation(-10.0f, 10.0f, RotateAnimation.RELATIVE_TO_SELF, 1.0f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
            album.setDuration(1000);
            album.setRepeatCount(RotateAnimation.INFINITE);
            album.setRepeatMode(RotateAnimation.REVERSE);
            album.setInterpolator(new AccelerateDecelerateInterpolator());
            
            i = (ImageView)findViewById(R.id.photopicker_image_album_bubble);
            i.setAnimation(album);
            album.start();
        }
	}
	
	@Override
	public void onDestroy() {
		Log.d("PhotoPickerActivity", "onDestroy");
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
}
