package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

/**
 * Typed text or freehand strokes, kept as the PNG bytes they came in and saved as such.
 */
public class DataArrayDecoration extends Decoration {
	private byte[] dataArray;

	public DataArrayDecoration(Context context) {
		super(context);
	}

	@Override
	public int getDecorationType() {
		return 1;
	}

	public byte[] getDataArray() {
		return dataArray;
	}

	public void setDataArray(byte[] data) {
		dataArray = data;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		invalidate();
	}

	// A restored decoration comes with a 0 by 0 layout, so its PNG gives the size.
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params.width == 0 && params.height == 0 && bitmap != null) {
			params.width = bitmap.getWidth();
			params.height = bitmap.getHeight();
		}
		super.setLayoutParams(params);
	}
}
