package com.talmedor.bduck.camera.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// SKELETON: to be written for real
public final class BillingHelper$1 implements ServiceConnection {
	public BillingHelper$1(BillingHelper helper, SetupListener listener) { }
	public void onServiceConnected(ComponentName name, IBinder binder) { }
	public void onServiceDisconnected(ComponentName name) { }
}
