package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Screen for choosing the color and brush size of freehand drawing. The tick button returns them
 * to the caller, which opens the drawing screen with them.
 */
public class FreehandActivity extends Activity implements OnClickListener {
	// Stroke widths in pixels, in the order of the brush buttons.
	private static final int[] BRUSH_SIZES = { 6, 12, 24 };

	private static final int[] BRUSH_IMAGES = { R.drawable.brush_size_small,
			R.drawable.brush_size_medium, R.drawable.brush_size_large };

	ImageButton selectedColorButton;

	ImageButton selectedBrushButton;

	private OnClickListener colorClickListener = new OnClickListener() {
		public final void onClick(View v) {
			SoundManager.getInstance().playSound(1);
			FreehandActivity.this.selectedColorButton = select(FreehandActivity.this.selectedColorButton, v);
		}
	};

	private OnClickListener brushClickListener = new OnClickListener() {
		public final void onClick(View v) {
			SoundManager.getInstance().playSound(1);
			FreehandActivity.this.selectedBrushButton = select(FreehandActivity.this.selectedBrushButton, v);
		}
	};

	// The selected button of a group is marked by the pressed color behind it.
	private ImageButton select(ImageButton previous, View v) {
		if (previous != null) {
			previous.setBackgroundDrawable(null);
		}
		v.setBackgroundResource(R.color.button_pressed);
		return (ImageButton) v;
	}

	// A button tagged with its index in the group.
	private ImageButton newButton(int index, int drawableResId, OnClickListener listener) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(drawableResId);
		button.setBackgroundDrawable(null);
		button.setSoundEffectsEnabled(false);
		button.setTag(index);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the close and tick buttons use this listener, with Byte tags.
		byte tag = (Byte) v.getTag();

		switch (tag) {
		case 1:
			SoundManager.getInstance().playSound(2);
			finish();
			return;

		case 2:
			SoundManager.getInstance().playSound(1);
			// The color index lines up with TEXTVIEW_RESID_COLOR, as the buttons come from
			// TEXTVIEW_IMAGE_COLOR in the same order.
			TypedArray colors = this.getResources().obtainTypedArray(R.array.TEXTVIEW_RESID_COLOR);
			int color = colors.getColor((Integer) this.selectedColorButton.getTag(), 0);
			colors.recycle();

			Intent intent = this.getIntent();
			intent.putExtra(getString(R.string.INTENT_COLOR), color);
			intent.putExtra(getString(R.string.INTENT_BRUSHSIZE),
					BRUSH_SIZES[(Integer) this.selectedBrushButton.getTag()]);
			this.setResult(RESULT_OK, intent);
			this.finish();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FreehandActivity", "onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.freehand_view);

		// Tags 1 and 2 select the case in onClick.
		ImageButton closeButton = (ImageButton) findViewById(R.id.freehand_button_close);
		closeButton.setTag((byte) 1);
		closeButton.setOnClickListener(this);
		ImageButton tickButton = (ImageButton) findViewById(R.id.freehand_button_tick);
		tickButton.setTag((byte) 2);
		tickButton.setOnClickListener(this);

		// Color buttons, five a row; the first is selected.
		LinearLayout row = null;
		LinearLayout container = (LinearLayout) findViewById(R.id.freehand_color_layout);
		TypedArray colorDrawables = this.getResources().obtainTypedArray(R.array.TEXTVIEW_IMAGE_COLOR);
		for (int i = 0; i < colorDrawables.length(); i++) {
			if (i % 5 == 0) {
				row = new LinearLayout(this);
				container.addView(row);
			}
			ImageButton colorButton = newButton(i, colorDrawables.getResourceId(i, 0), this.colorClickListener);
			if (i == 0) {
				this.selectedColorButton = select(null, colorButton);
			}
			row.addView(colorButton);
		}
		colorDrawables.recycle();

		// Brush buttons; the first is selected.
		LinearLayout brushContainer = (LinearLayout) findViewById(R.id.freehand_brush_layout);
		for (int i = 0; i < BRUSH_IMAGES.length; i++) {
			ImageButton brushButton = newButton(i, BRUSH_IMAGES[i], this.brushClickListener);
			if (i == 0) {
				this.selectedBrushButton = select(null, brushButton);
			}
			brushContainer.addView(brushButton);
		}
	}
}
