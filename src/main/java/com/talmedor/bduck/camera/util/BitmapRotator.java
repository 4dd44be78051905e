package com.talmedor.bduck.camera.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns photos upright by the angle their EXIF orientation gives.
 */
public final class BitmapRotator {

	private BitmapRotator() {
	}

	// Returns a new bitmap turned clockwise by the given degrees; the source is left as it is.
	public static Bitmap rotate(Bitmap source, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
