/*
 * Draws each stored path in order while holding the paths vector's lock; overlays are not drawn by
 * draw.
 */
package com.talmedor.bduck.camera;

import android.graphics.Canvas;

import java.util.Vector;

public final class PathLayers {
	Vector<PaintedPath> paths = new Vector<PaintedPath>();
	Vector<PaintedPath> overlays = new Vector<PaintedPath>();

	public final void draw(Canvas canvas) {
		if (paths != null) {
			synchronized (paths) {
				for (PaintedPath path : paths) {
					path.draw(canvas);
				}
			}
		}
	}
}
