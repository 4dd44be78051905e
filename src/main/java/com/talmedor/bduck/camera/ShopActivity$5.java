package com.talmedor.bduck.camera;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.Purchase;
import com.talmedor.bduck.camera.billing.PurchaseListener;

final class ShopActivity$5 implements PurchaseListener {
    final ShopActivity activity;

    ShopActivity$5(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabPurchaseFinished(BillingResult result, Purchase product) {
        Log.d("ShopActivity", "onIabPurchaseFinished:" + result.response);
        if (result.isFailure()) {
            Log.d("ShopActivity", "### Purchase Error: " + result);
            if (result.response != -1005) {
                this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
            }
        } else if (verifyDeveloperPayload(product)) {
            Log.d("ShopActivity", "" + product.sku);
            if (product.sku.equalsIgnoreCase(this.activity.pendingSku)) {
                CameraStore.getInstance().markPurchased();
                this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_PURCHASE_COMPLETED)));
                Log.d("ShopActivity", "preparedDownload");
                Handler handler = new Handler();
                ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.SHOPVIEW_CHECK_UPDATE), true);
                new ShopActivity$8(this.activity, progressDialog, handler).start();
                return;
            }
            Log.d("ShopActivity", "### Purchase Error: Invalid product sku");
            this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_PURCHASE_FAILED) + " (Invalid product sku)"));
        }
    }

    private static boolean verifyDeveloperPayload(Purchase p) {
        Log.d("ShopActivity", "verifyDeveloperPayload: " + p.developerPayload);
        return true;
    }
}
