package com.talmedor.bduck.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// SKELETON: to be written for real
public class EditLayout extends RelativeLayout {
	public EditLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
