package com.talmedor.bduck.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the photo, the frame and the decorations; the editor saves and shares what it draws.
 */
public class EditLayout extends RelativeLayout {
	public EditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scaled or turned decoration draws past its own bounds.
		setClipChildren(false);
	}
}
