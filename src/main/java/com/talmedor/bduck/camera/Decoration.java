package com.talmedor.bduck.camera;

import android.content.Context;
import android.view.View;

// SKELETON: to be written for real
public abstract class Decoration extends View {
	public Decoration(Context context) { super(context); }
	public abstract int getDecorationType();
	public int getPositionX() { return 0; }
	public int getPositionY() { return 0; }
	public float getDecorationScale() { return 1f; }
	public float getDecorationRotation() { return 0f; }
	public void setPosition(int x, int y) { }
	public void applyTransform(float scale, float rotation) { }
	public void setEditing(boolean editing) { }
}
