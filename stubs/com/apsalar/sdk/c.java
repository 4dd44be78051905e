// Stand-in for the Apsalar analytics SDK's start call: it only logs that it was called.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

public final class c {
	private c() {
	}

	public static void a(Context context, String apiKey, String apiSecret) {
		Log.d("Apsalar", "start " + context.getClass().getSimpleName());
	}
}
