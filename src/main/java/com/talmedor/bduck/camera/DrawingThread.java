package com.talmedor.bduck.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.SurfaceHolder;

final class DrawingThread extends Thread {
	final DrawingSurface surface;
	private SurfaceHolder surfaceHolder;

	public DrawingThread(DrawingSurface surface, SurfaceHolder surfaceHolder) {
		super();
		this.surface = surface;
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public final void run() {
		Canvas surfaceCanvas = null;
		// Loops until running is cleared and draws frames only while drawing is set.
		while (surface.running) {
			if (surface.drawing) {
				try {
					surfaceCanvas = surfaceHolder.lockCanvas(null);
					// Clears the whole surface first, because lockCanvas does not keep the
					// previous frame's pixels.
					surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					PathLayers strokes = surface.strokes;
					Handler handler = surface.handler;
					strokes.draw(surfaceCanvas);
					handler.sendEmptyMessage(0);
					// The stroke in progress is drawn last, above the finished strokes.
					surface.currentStroke.draw(surfaceCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posts the canvas even after an exception, so the surface is not left locked;
					// a surface that is gone gives no canvas, and there is nothing to post.
					if (surfaceCanvas != null)
						surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
				}
			}
		}
	}
}
