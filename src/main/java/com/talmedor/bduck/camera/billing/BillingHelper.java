package com.talmedor.bduck.camera.billing;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

// SKELETON: to be written for real
public class BillingHelper {
	public boolean setupDone;
	public boolean subscriptionsSupported;
	public Context context;
	public ServiceConnection serviceConnection;
	public IInAppBillingService service;
	public PurchaseListener purchaseListener;
	public int requestCode;
	public String purchasingItemType;
	public BillingHelper(Context context, String key) { this.context = context; }
	public void logDebug(String msg) { }
	public void logError(String msg) { }
	public void checkSetupDone(String operation) { }
	public void startAsyncOperation(String operation) { }
	public int getResponseCodeFromBundle(Bundle b) { return 0; }
	public static String getResponseDesc(int code) { return ""; }
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
