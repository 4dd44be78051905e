/*
 * Pairs a path with the paint to draw it; both fields must be set before draw.
 */
package com.talmedor.bduck.camera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class PaintedPath {
	Path path;
	Paint paint;

	public final void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}
}
