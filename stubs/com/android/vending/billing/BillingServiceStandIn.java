// Stand-in for the store app's in-app billing service (bound with the intent BIND; the start command and the
// tests register it with Robolectric through TestSupport) and its buy screen. It answers unpaid: in-app billing v3 is supported, nothing is owned unless a test calls
// own(sku), and the buy screen takes no payment, so it ends as a user cancel.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingServiceStandIn extends Service {
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private static final ArrayList<String> owned = new ArrayList<String>();

	// Only a test's own call makes the store own an item.
	public static void own(String sku) {
		owned.add(sku);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A store bound anew owns nothing.
		owned.clear();
		return new Binder(this);
	}

	static final class Binder extends IInAppBillingService.Stub {
		private final Context context;

		Binder(Context context) {
			this.context = context;
		}

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 ? 0 : 3;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Intent screen = new Intent(context, StoreScreen.class).putExtra("sku", sku);
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, 0));
			return bundle;
		}

		// Owned items come unsigned: this stand-in holds no signing key.
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String sku : owned) {
				data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0,\"developerPayload\":\"\"}");
				signatures.add("");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}
	}

	// The buy screen: no payment is taken here, so it ends as the user cancelling.
	public static final class StoreScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			finish();
		}
	}
}
