/*
 * Shows the bundled loading image while an ImageLoadTask runs. It holds the task only weakly, so
 * the drawable does not keep it alive, and getTarget returns null once the task is collected.
 */
package com.talmedor.bduck.camera;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class LoadingDrawable extends BitmapDrawable {
	
	public LoadingDrawable(Resources resources, ImageLoadTask task){
		super(resources, BitmapFactory.decodeResource(resources, R.drawable.loading));
		target = new WeakReference<ImageLoadTask>(task);
	}
	
	public final ImageLoadTask getTarget(){
		return target.get();
	}
	
	private final WeakReference<ImageLoadTask> target;

}
