package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A stamp or ruler from the store, saved by its image type and name.
 */
public class BitmapDecoration extends Decoration {
	private int imageType;
	private String imageName;

	public BitmapDecoration(Context context) {
		super(context);
	}

	@Override
	public int getDecorationType() {
		return 0;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int type) {
		imageType = type;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String name) {
		imageName = name;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
}
