package com.talmedor.bduck.camera.billing;

import android.os.Handler;

// SKELETON: to be written for real
public final class BillingHelper$2 implements Runnable {
	public BillingHelper$2(BillingHelper helper, Handler handler, InventoryListener listener) { }
	public void run() { }
}
