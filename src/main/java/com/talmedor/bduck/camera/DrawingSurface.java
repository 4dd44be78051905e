package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface the strokes are drawn on. A DrawingThread draws its frames while the surface exists;
 * currentStroke must be set before the surface is created.
 */
public class DrawingSurface extends SurfaceView implements SurfaceHolder.Callback {
	volatile boolean running;
	// Set after every change to the strokes; cleared by message 0, which the thread sends after
	// each frame, so frames are drawn only when something changed.
	volatile boolean drawing;
	PathLayers strokes = new PathLayers();
	volatile PaintedPath currentStroke;
	private DrawingThread thread;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				drawing = false;
		}
	};

	public DrawingSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Transparent, so the strokes are drawn over the photo behind this (translucent) screen.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		drawing = true;
		thread = new DrawingThread(this, holder);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawing = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread must be done with the surface before this returns.
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}
}
