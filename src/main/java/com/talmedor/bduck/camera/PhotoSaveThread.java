/*
 * Saves the captured bitmap to the gallery through CameraStore on a worker thread. It then posts
 * to the UI thread to dismiss the activity's shared progress dialog, if one is still present, and
 * to show a saved toast.
 */
package com.talmedor.bduck.camera;

import android.graphics.Bitmap;
import android.widget.Toast;

final class PhotoSaveThread extends Thread {
	private final Bitmap bitmap;
    final PhotoEditActivity activity;
    
    PhotoSaveThread(PhotoEditActivity activity, Bitmap bitmap){
        super();
        this.activity = activity;
        this.bitmap = bitmap;
    }
    
	@Override
	public void run() {
		CameraStore.getInstance().saveBitmapToGallery(bitmap);
		final String message = activity.getString(R.string.PHOTOEDITVIEW_PHOTOSAVED);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.progressDialog != null){
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
