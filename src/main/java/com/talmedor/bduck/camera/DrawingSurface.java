package com.talmedor.bduck.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

// SKELETON: to be written for real
public class DrawingSurface extends SurfaceView {
	volatile boolean running;
	volatile boolean drawing;
	PathLayers strokes;
	Handler handler;
	PaintedPath currentStroke;
	public DrawingSurface(Context context) { super(context); }
}
