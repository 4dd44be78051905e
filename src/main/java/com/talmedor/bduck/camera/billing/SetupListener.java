/*
 * Callback that receives the outcome of setting up the billing helper.
 */
package com.talmedor.bduck.camera.billing;

public interface SetupListener {
	void onIabSetupFinished(BillingResult result);
}
