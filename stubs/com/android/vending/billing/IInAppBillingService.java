package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// SKELETON: to be written for real
public interface IInAppBillingService extends IInterface {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends android.os.Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) { return null; }
	}
}
