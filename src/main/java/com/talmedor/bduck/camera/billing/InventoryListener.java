/*
 * Callback that receives the result of an inventory query and the owned items.
 */
package com.talmedor.bduck.camera.billing;

public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
