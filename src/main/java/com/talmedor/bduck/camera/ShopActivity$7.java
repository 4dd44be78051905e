package com.talmedor.bduck.camera;

import android.util.Log;

import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.SetupListener;

final class ShopActivity$7 implements SetupListener {
    final ShopActivity activity;

    ShopActivity$7(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabSetupFinished(BillingResult result) {
        Log.d("ShopActivity", "onIabSetupFinished: " + result.response);
        if (!result.isSuccess()) {
            this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
        } else {
            this.activity.billingReady = true;
        }
    }
}
