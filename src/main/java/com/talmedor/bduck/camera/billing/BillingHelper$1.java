package com.talmedor.bduck.camera.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

// Connection to the billing service: setup finishes once it is bound and in-app billing v3 is supported
public final class BillingHelper$1 implements ServiceConnection {
	final BillingHelper helper;
	private final SetupListener listener;

	public BillingHelper$1(BillingHelper helper, SetupListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		helper.logDebug("Billing service connected.");
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		BillingResult result;
		try {
			int response = helper.service.isBillingSupported(3, packageName, "inapp");
			if (response != 0) {
				result = new BillingResult(response, "Error checking for billing v3 support.");
			} else {
				helper.setupDone = true;
				helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
				result = new BillingResult(0, "Setup successful.");
			}
		} catch (RemoteException e) {
			result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
		}
		listener.onIabSetupFinished(result);
	}

	public void onServiceDisconnected(ComponentName name) {
		helper.logDebug("Billing service disconnected.");
		helper.service = null;
	}
}
