package com.talmedor.bduck.camera.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion for layout code.
 */
public final class DimensionHelper {

	private DimensionHelper() {
	}

	// Density-independent pixels to whole pixels, rounded to the nearest.
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// The display's size in pixels, as the resources report it.
	public static Rect getDisplayRect(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	// The whole screen, in the orientation the activity has now.
	public static Rect getScreenRect(Context context) {
		return getDisplayRect(context);
	}
}
