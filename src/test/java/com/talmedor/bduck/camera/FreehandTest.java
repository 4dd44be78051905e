/*
 * Walks the freehand drawing path. The editor's text menu leads to a colour and brush picker, then
 * to the drawing screen, and the strokes come back to the editor as one decoration cropped to
 * where they were drawn. A tick with nothing drawn must instead close the drawing screen as
 * cancelled.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreehandTest {
	/**
	 * Each drag sends down, one move to the midpoint and up, so it adds one stroke through three
	 * points. The first call below touches (100,200), (125,225) and (150,250); the second touches
	 * (120,300), (90,290) and (60,280).
	 */
	private static void drag(View surface, float x1, float y1, float x2, float y2) {
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void drawnStrokesBecomeADecorationWhereDrawn() throws Exception {
		PhotoEditActivity editor = TestSupport.openNewEditor();
		editor.findViewById(R.id.photoedit_button_text).performClick();
		editor.findViewById(R.id.photoedit_button_text_freehand).performClick();
		FreehandActivity freehand = TestSupport.next(editor);
		// Third colour (red) and the large brush.
		ViewGroup colours = freehand.findViewById(R.id.freehand_color_layout);
		((ViewGroup) colours.getChildAt(0)).getChildAt(2).performClick();
		((ViewGroup) freehand.findViewById(R.id.freehand_brush_layout)).getChildAt(2).performClick();
		freehand.findViewById(R.id.freehand_button_tick).performClick();
		TestSupport.returnResult(editor, freehand);

		DrawingActivity drawing = TestSupport.next(editor);
		drag(drawing.surface, 100, 200, 150, 250);
		drag(drawing.surface, 120, 300, 60, 280);
		assertEquals(2, drawing.surface.strokes.paths.size());
		for (PaintedPath stroke : drawing.surface.strokes.paths) {
			assertEquals(drawing.getResources().getColor(R.color.text_red), stroke.paint.getColor());
			// The large brush, the third button, gives a stroke width of 24, half of which is the
			// 12 used to widen the bounds below.
			assertEquals(24f, stroke.paint.getStrokeWidth(), 0f);
		}
		drawing.findViewById(R.id.drawing_button_tick).performClick();
		Intent result = shadowOf(drawing).getResultIntent();
		TestSupport.returnResult(editor, drawing);

		// Bounds x 60..150, y 200..300, widened by half the brush (12).
		byte[] png = result.getByteArrayExtra(drawing.getString(R.string.INTENT_BITMAP));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		// The extremes are x 60 and 150 and y 200 and 300, so the width is 90 + 2 × 12 = 114 and
		// the height is 100 + 24 = 124.
		assertEquals(114, image.getWidth());
		assertEquals(124, image.getHeight());
		assertEquals(1, editor.decorations.size());
		Decoration decoration = editor.decorations.get(0);
		assertEquals(1, decoration.getDecorationType());
		assertEquals(114, decoration.getLayoutParams().width);
		assertEquals(124, decoration.getLayoutParams().height);
		// The decoration sits at the widened top-left corner: 60 − 12 = 48 and 200 − 12 = 188.
		assertEquals(48, decoration.getPositionX());
		assertEquals(188, decoration.getPositionY());
	}

	@Test
	public void nothingDrawnCancels() {
		TestSupport.launch();
		// The drawing screen is built straight from an empty intent instead of being reached
		// through the editor.
		DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, new Intent()).setup().get();
		drawing.findViewById(R.id.drawing_button_tick).performClick();
		assertTrue(drawing.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(drawing).getResultCode());
	}
}
