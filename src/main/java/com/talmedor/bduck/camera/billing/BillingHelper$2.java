package com.talmedor.bduck.camera.billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.ArrayList;

// Inventory query, run on its own thread: the owned items that verify, handed to the listener on the handler
public final class BillingHelper$2 implements Runnable {
	final BillingHelper helper;
	private final Handler handler;
	private final InventoryListener listener;

	public BillingHelper$2(BillingHelper helper, Handler handler, InventoryListener listener) {
		this.helper = helper;
		this.handler = handler;
		this.listener = listener;
	}

	public void run() {
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		final Inventory inventory = new Inventory();
		String packageName = helper.context.getPackageName();
		String continuationToken = null;
		try {
			do {
				Bundle owned = helper.service.getPurchases(3, packageName, "inapp", continuationToken);
				int response = helper.getResponseCodeFromBundle(owned);
				if (response != 0) {
					result = new BillingResult(response, "Error refreshing inventory (querying owned items).");
					break;
				}
				ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < data.size(); i++) {
					if (BillingHelper.verifyPurchase(helper.key, data.get(i), signatures.get(i))) {
						Purchase purchase = new Purchase(data.get(i));
						inventory.purchaseMap.put(purchase.sku, purchase);
					} else {
						helper.logError("Purchase signature verification failed for sku " + skus.get(i));
						result = new BillingResult(-1003, "Error refreshing inventory (querying owned items).");
					}
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		helper.endAsyncOperation();
		final BillingResult finished = result;
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(finished, inventory);
			}
		});
	}
}
