package com.talmedor.bduck.camera;

import android.content.Context;

// SKELETON: to be written for real
public class DataArrayDecoration extends Decoration {
	public DataArrayDecoration(Context context) { super(context); }
	public int getDecorationType() { return 1; }
	public byte[] getDataArray() { return null; }
	public void setDataArray(byte[] data) { }
}
