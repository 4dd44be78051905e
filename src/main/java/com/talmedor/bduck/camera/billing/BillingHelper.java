/*
 * Wraps the in-app billing service, version 3: SetupConnection binds it and marks setup done,
 * InventoryQuery pages through owned purchases off the main thread, and handleActivityResult
 * finishes a purchase flow. Both purchase paths check the data against the Base64 RSA key before
 * accepting it. Each operation reports a BillingResult whose code is the service's own (0 and up)
 * or one of this helper's (-1001 and down). The shared state is the service binder, the setup
 * flags and a single async-operation slot that a caller claims with startAsyncOperation and that
 * endAsyncOperation frees.
 */
package com.talmedor.bduck.camera.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class BillingHelper {
	/**
	 * Set only by SetupConnection when in-app billing is supported; checkSetupDone throws while it
	 * is false.
	 */
	public boolean setupDone;
	/**
	 * Checked only after in-app support succeeds, so it stays false when setup fails.
	 */
	public boolean subscriptionsSupported;
	public Context context;
	public ServiceConnection serviceConnection;
	/**
	 * Set on connect and cleared on disconnect; InventoryQuery calls it without a null check, so
	 * it needs a connected service.
	 */
	public IInAppBillingService service;
	public PurchaseListener purchaseListener;
	/**
	 * handleActivityResult ignores results that carry any other request code.
	 */
	public int requestCode;
	public String purchasingItemType;

	// Base64 X.509 public key that purchases are verified with
	final String key;
	/**
	 * One operation at a time; asyncOperation keeps its name for the error message.
	 */
	private boolean asyncInProgress;
	private String asyncOperation = "";

	/**
	 * Indexed directly by the service's response codes 0 to 8.
	 */
	private static final String[] RESPONSES = { "OK", "User Canceled", "Unknown", "Billing Unavailable",
			"Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned" };
	// Codes of this helper, from -1001 down
	private static final String[] HELPER_RESPONSES = { "Remote exception", "Bad response received",
			"Purchase signature verification failed", "Send intent failed", "User cancelled",
			"Unknown purchase response", "Missing token", "Unknown error", "Subscriptions not available" };

	public BillingHelper(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void logDebug(String msg) {
		Log.d("BillingHelper", msg);
	}

	public void logError(String msg) {
		Log.e("BillingHelper", msg);
	}

	public void checkSetupDone(String operation) {
		if (!setupDone) {
			logError("Illegal state for operation (" + operation + "): setup is not done.");
			throw new IllegalStateException("Billing setup is not done. Can't perform operation: " + operation);
		}
	}

	/**
	 * Throws if the slot is taken, so every started operation must reach endAsyncOperation before
	 * the next can begin.
	 */
	public void startAsyncOperation(String operation) {
		if (asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Called by handleActivityResult and InventoryQuery on every path, which frees the slot.
	 */
	public void endAsyncOperation() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = "";
		asyncInProgress = false;
	}

	// The response code the service put in a bundle; none means OK
	public int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get("RESPONSE_CODE");
		if (o == null)
			return 0;
		if (o instanceof Integer)
			return ((Integer) o).intValue();
		// A Long code is narrowed to int by the cast.
		if (o instanceof Long)
			return (int) ((Long) o).longValue();
		// Any other type is treated as a broken response and throws instead of guessing a code.
		logError("Unexpected type for bundle response code: " + o.getClass().getName());
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	/**
	 * For example, 5 gives "5:Developer Error" and -1003 maps to index -1001 - (-1003) = 2, giving
	 * "-1003:Purchase signature verification failed"; 9 or -1010 falls through to "Unknown".
	 */
	public static String getResponseDesc(int code) {
		if (code >= 0 && code < RESPONSES.length)
			return code + ":" + RESPONSES[code];
		if (code <= -1001 && -1001 - code < HELPER_RESPONSES.length)
			return code + ":" + HELPER_RESPONSES[-1001 - code];
		return code + ":Unknown";
	}

	// Finishes the purchase flow that ShopActivity launched with requestCode
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle results of other activities itself.
		if (requestCode != this.requestCode)
			return false;
		// The slot is freed before the listener runs, so the listener can start another operation.
		endAsyncOperation();
		BillingResult result;
		Purchase purchase = null;
		// Checks run in order: cancel gives -1005, a non-OK result or missing data gives -1006,
		// then the service code, then the signature, then parsing.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(-1005, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new BillingResult(-1006, "Unknown purchase response.");
		} else {
			int response = getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != 0) {
				result = new BillingResult(response, "Problem purchasing item.");
			} else if (!verifyPurchase(key, purchaseData, signature)) {
				result = new BillingResult(-1003, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData);
					result = new BillingResult(0, "Success");
				} catch (JSONException e) {
					result = new BillingResult(-1002, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		// A missing listener still ends the operation and consumes the result.
		if (purchaseListener != null)
			purchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	// The purchase data must carry the store's SHA1withRSA signature for the key; with no key nothing verifies
	static boolean verifyPurchase(String key, String data, String signature) {
		if (TextUtils.isEmpty(key)) {
			Log.e("BillingHelper", "Purchase verification failed: no key.");
			return false;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key text is Base64-decoded into an X.509 spec to build the RSA public key.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
			sig.update(data.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("BillingHelper", "Purchase verification failed: " + e);
			return false;
		}
	}

	// Connection to the billing service: setup finishes once it is bound and in-app billing v3 is supported
	public static final class SetupConnection implements ServiceConnection {
		final BillingHelper helper;
		private final SetupListener listener;

		public SetupConnection(BillingHelper helper, SetupListener listener) {
			this.helper = helper;
			this.listener = listener;
		}

		public void onServiceConnected(ComponentName name, IBinder binder) {
			helper.logDebug("Billing service connected.");
			helper.service = IInAppBillingService.Stub.asInterface(binder);
			String packageName = helper.context.getPackageName();
			BillingResult result;
			try {
				// Asks for API version 3 with the "inapp" item type; any nonzero answer leaves
				// setup undone.
				int response = helper.service.isBillingSupported(3, packageName, "inapp");
				if (response != 0) {
					result = new BillingResult(response, "Error checking for billing v3 support.");
				} else {
					helper.setupDone = true;
					helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
					result = new BillingResult(0, "Setup successful.");
				}
			} catch (RemoteException e) {
				// A failed remote call is reported with this helper's code -1001.
				result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
			}
			// The listener is called on every outcome, with success or with the error.
			listener.onIabSetupFinished(result);
		}

		public void onServiceDisconnected(ComponentName name) {
			helper.logDebug("Billing service disconnected.");
			helper.service = null;
		}
	}

	// Inventory query, run on its own thread: the owned items that verify, handed to the listener on the handler
	public static final class InventoryQuery implements Runnable {
		final BillingHelper helper;
		private final Handler handler;
		private final InventoryListener listener;

		public InventoryQuery(BillingHelper helper, Handler handler, InventoryListener listener) {
			this.helper = helper;
			this.handler = handler;
			this.listener = listener;
		}

		public void run() {
			// Starts as success and is overwritten by the first error found later.
			BillingResult result = new BillingResult(0, "Inventory refresh successful.");
			final Inventory inventory = new Inventory();
			String packageName = helper.context.getPackageName();
			String continuationToken = null;
			try {
				do {
					// The first call passes a null token; each later call passes the token from
					// the previous page.
					Bundle owned = helper.service.getPurchases(3, packageName, "inapp", continuationToken);
					int response = helper.getResponseCodeFromBundle(owned);
					if (response != 0) {
						result = new BillingResult(response, "Error refreshing inventory (querying owned items).");
						break;
					}
					ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The three lists are read in step by index.
					for (int i = 0; i < data.size(); i++) {
						if (BillingHelper.verifyPurchase(helper.key, data.get(i), signatures.get(i))) {
							Purchase purchase = new Purchase(data.get(i));
							// Keyed by sku, so a later purchase of the same sku replaces an
							// earlier one.
							inventory.purchaseMap.put(purchase.sku, purchase);
						} else {
							helper.logError("Purchase signature verification failed for sku " + skus.get(i));
							// The loop goes on after a bad signature, so the inventory keeps every
							// verified purchase while the result reports -1003.
							result = new BillingResult(-1003, "Error refreshing inventory (querying owned items).");
						}
					}
					// A null or empty token means no more pages and ends the loop.
					continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
				} while (!TextUtils.isEmpty(continuationToken));
			} catch (RemoteException e) {
				// An exception ends the paging; the inventory holds what was gathered before it.
				result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
			} catch (JSONException e) {
				result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
			}
			// Freed before posting, so the listener may start a new operation.
			helper.endAsyncOperation();
			final BillingResult finished = result;
			// The listener runs on the handler's thread, not on the query thread.
			handler.post(new Runnable() {
				public void run() {
					listener.onQueryInventoryFinished(finished, inventory);
				}
			});
		}
	}
}
