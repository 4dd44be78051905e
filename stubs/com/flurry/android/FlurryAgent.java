// Stand-in for the Flurry analytics SDK: it only logs the session calls the app makes.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "onEndSession " + context.getClass().getSimpleName());
	}
}
