package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talmedor.bduck.camera.util.DimensionHelper;

import java.io.ByteArrayOutputStream;

/**
 * Screen for drawing strokes with the color and brush size from the intent. The tick button
 * returns the strokes as a PNG cropped to them, with the area they cover in the editor.
 */
public class DrawingActivity extends Activity implements OnClickListener, OnTouchListener {
	DrawingSurface surface;
	int color;
	int brushSize;

	// A stroke with an empty path and this screen's color and width.
	private PaintedPath newStroke() {
		PaintedPath stroke = new PaintedPath();
		stroke.path = new Path();
		stroke.paint = new Paint();
		stroke.paint.setColor(color);
		stroke.paint.setStrokeWidth(brushSize);
		stroke.paint.setStyle(Paint.Style.STROKE);
		stroke.paint.setStrokeCap(Paint.Cap.ROUND);
		stroke.paint.setStrokeJoin(Paint.Join.ROUND);
		stroke.paint.setAntiAlias(true);
		return stroke;
	}

	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			PaintedPath stroke = newStroke();
			stroke.path.moveTo(x, y);
			surface.currentStroke = stroke;
			break;
		case MotionEvent.ACTION_MOVE:
			surface.currentStroke.path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// The finished stroke joins the strokes, and an empty one is in progress until the
			// next touch.
			surface.currentStroke.path.lineTo(x, y);
			surface.strokes.paths.add(surface.currentStroke);
			surface.currentStroke = newStroke();
			break;
		}
		surface.drawing = true;
		return true;
	}

	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		finish();
	}

	@Override
	public void onClick(View v) {
		byte tag = (Byte) v.getTag();

		switch (tag) {
		case 1:
			SoundManager.getInstance().playSound(2);
			finish();
			return;

		case 2:
			SoundManager.getInstance().playSound(1);
			// With nothing drawn the activity finishes without calling setResult, so the caller
			// receives RESULT_CANCELED.
			if (surface.strokes.paths.isEmpty()) {
				finish();
				return;
			}

			// The strokes' bounds, widened by half the brush so the stroke edges are kept.
			Path allStrokes = new Path();
			for (PaintedPath stroke : surface.strokes.paths) {
				allStrokes.addPath(stroke.path);
			}
			RectF strokeBounds = new RectF();
			allStrokes.computeBounds(strokeBounds, true);
			strokeBounds.inset(-brushSize / 2f, -brushSize / 2f);
			Rect area = new Rect();
			strokeBounds.roundOut(area);

			Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(-area.left, -area.top);
			surface.strokes.draw(canvas);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			Intent intent = this.getIntent();
			intent.putExtra(getString(R.string.INTENT_BITMAP), out.toByteArray());
			intent.putExtra(getString(R.string.INTENT_LEFT), area.left);
			intent.putExtra(getString(R.string.INTENT_TOP), area.top);
			intent.putExtra(getString(R.string.INTENT_WIDTH), area.width());
			intent.putExtra(getString(R.string.INTENT_HEIGHT), area.height());

			this.setResult(RESULT_OK, intent);
			this.finish();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DrawingActivity", "onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.drawing_view);

		this.color = getIntent().getIntExtra(getString(R.string.INTENT_COLOR), 0);
		this.brushSize = getIntent().getIntExtra(getString(R.string.INTENT_BRUSHSIZE), 1);

		// The surface covers the same centred 480x800 canvas, fitted to the screen, as the
		// editor's edit layout, so stroke coordinates are the editor's coordinates.
		this.surface = (DrawingSurface) findViewById(R.id.drawing_surface);
		Rect rect = DimensionHelper.getScreenRect(this);
		float scale = Math.min((float) rect.width() / 480, (float) rect.height() / 800);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
		params.width = (int) (480 * scale);
		params.height = (int) (800 * scale);
		surface.setLayoutParams(params);
		surface.currentStroke = newStroke();
		surface.setOnTouchListener(this);

		// Tags 1 and 2 select the case in onClick.
		ImageButton closeButton = (ImageButton) findViewById(R.id.drawing_button_close);
		closeButton.setTag((byte) 1);
		closeButton.setOnClickListener(this);
		ImageButton tickButton = (ImageButton) findViewById(R.id.drawing_button_tick);
		tickButton.setTag((byte) 2);
		tickButton.setOnClickListener(this);
	}
}
