/*
 * Callback that receives the outcome of a purchase and the bought item.
 */
package com.talmedor.bduck.camera.billing;

public interface PurchaseListener {
	void onIabPurchaseFinished(BillingResult result, Purchase purchase);
}
