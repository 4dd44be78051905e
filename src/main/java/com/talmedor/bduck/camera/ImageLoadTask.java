/*
 * Loads a saved bitmap from CameraStore off the main thread and puts it into an ImageView only if
 * the view still points at this task through its LoadingDrawable. taskOf reads that link, so a
 * view reused for another name ignores results from its older task.
 */
package com.talmedor.bduck.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask {

	/**
	 * Held weakly so a pending task does not keep a discarded view alive.
	 */
	private WeakReference<ImageView> viewRef;
	private int decorationType;
	private int imageSize;
	String imageName;
	private boolean showBorder;

	public ImageLoadTask(ImageView view, int type, int size, boolean needBorder){
		viewRef = new WeakReference<ImageView>(view);
		decorationType = type;
		imageSize = size;
		showBorder = needBorder;
	}

	public static ImageLoadTask taskOf(ImageView view){
		if(view != null){
			Drawable dr = view.getDrawable();
			if(dr instanceof LoadingDrawable){
				LoadingDrawable loading_dr = (LoadingDrawable)dr;
				return loading_dr.getTarget();
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... args) {

		// Callers pass a single String[] to execute, which makes this cast hold; its first entry
		// is the image name.
		String[] arguments = (String[])args;
		String imgName = arguments[0];
		
		imageName = imgName;
		

		CameraStore store = CameraStore.getInstance();
		Bitmap result = store.loadSavedBitmap(decorationType, imgName, imageSize);
		
		return result;
	}

	@Override
	protected final void onPostExecute(Object result){
		Bitmap resultImg = (Bitmap) result;
		if(isCancelled()){
			resultImg = null;
		}
		if(viewRef != null){
			ImageView view = viewRef.get();
			// only apply the result if this task is still the one bound to the view
			if(this == ImageLoadTask.taskOf(view) && view != null ){
				view.clearAnimation();
				view.setImageBitmap(resultImg);
				if(showBorder){
					view.setBackgroundResource(R.drawable.image_border);
				}
			}
		}
	}
}
