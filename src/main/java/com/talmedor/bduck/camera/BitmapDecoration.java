package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written for real
public class BitmapDecoration extends Decoration {
	public BitmapDecoration(Context context) { super(context); }
	public int getDecorationType() { return 0; }
	public int getImageType() { return 0; }
	public void setImageType(int type) { }
	public String getImageName() { return null; }
	public void setImageName(String name) { }
	public void setBitmap(Bitmap bitmap) { }
}
