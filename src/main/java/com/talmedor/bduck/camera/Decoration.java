package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * A movable picture on the edit layout. Its position is the top-left corner in the parent,
 * kept as the layout margins, so the drawn place and the saved values stay the same. Scale and
 * rotation are applied about the centre when drawing.
 */
public abstract class Decoration extends View {
	Bitmap bitmap;
	private int positionX;
	private int positionY;
	private float scale = 1.0f;
	private float rotation;
	private boolean editing;
	private final Paint markPaint;

	public Decoration(Context context) {
		super(context);
		markPaint = new Paint();
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(2);
		markPaint.setColor(context.getResources().getColor(R.color.button_pressed));
	}

	// 0 for a stored image, 1 for PNG bytes
	public abstract int getDecorationType();

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public float getDecorationScale() {
		return scale;
	}

	public float getDecorationRotation() {
		return rotation;
	}

	// Needs the layout params the editor sets; the parent lays the view out again at the margins.
	public void setPosition(int x, int y) {
		positionX = x;
		positionY = y;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		setLayoutParams(params);
	}

	/**
	 * Multiplies the scale and adds the rotation, so a move event passes its change and a restore
	 * passes the saved values onto a fresh decoration.
	 */
	public void applyTransform(float scale, float rotation) {
		this.scale *= scale;
		this.rotation += rotation;
		invalidate();
	}

	// The selected decoration shows a frame around its picture.
	public void setEditing(boolean editing) {
		this.editing = editing;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float centerX = getWidth() / 2f;
		final float centerY = getHeight() / 2f;
		canvas.save();
		canvas.rotate(rotation, centerX, centerY);
		canvas.scale(scale, scale, centerX, centerY);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
		if (editing)
			canvas.drawRect(0, 0, getWidth(), getHeight(), markPaint);
		canvas.restore();
	}
}
