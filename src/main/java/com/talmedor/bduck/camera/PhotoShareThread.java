/*
 * Saves the bitmap to the gallery on a worker thread, as PhotoSaveThread does. It then uses the
 * returned Uri to offer a share chooser for a JPEG with a subject and HTML-formatted body text.
 */
package com.talmedor.bduck.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

final class PhotoShareThread extends Thread {
	private final Bitmap bitmap;
    final PhotoEditActivity activity;
    
    PhotoShareThread(PhotoEditActivity activity, Bitmap bitmap){
        super();
        this.activity = activity;
        this.bitmap = bitmap;
    }
    
	@Override
	public void run() {
		Uri uri = CameraStore.getInstance().saveBitmapToGallery(bitmap);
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
		// The chooser is started directly from this worker thread, not from the posted runnable.
		// Its result reaches PhotoEditActivity.onActivityResult with code 1013.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		final String subject = activity.getString(R.string.PHOTOEDITVIEW_EMAIL_SUBJECT);
		final String text = activity.getString(R.string.PHOTOEDITVIEW_EMAIL_CONTENT);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/jpeg");
		final String chooser = activity.getString(R.string.PHOTOEDITVIEW_EMAIL_ALERT);
        activity.startActivityForResult(Intent.createChooser(intent, chooser), 1013);
	}
}
