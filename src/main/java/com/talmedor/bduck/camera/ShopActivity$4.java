package com.talmedor.bduck.camera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.app.ProgressDialog;
import android.util.Log;

import com.talmedor.bduck.camera.billing.BillingHelper;
import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.Inventory;
import com.talmedor.bduck.camera.billing.InventoryListener;
import com.talmedor.bduck.camera.billing.Purchase;
import com.talmedor.bduck.camera.billing.PurchaseListener;

final class ShopActivity$4 implements InventoryListener {
    final ShopActivity activity;

    ShopActivity$4(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("ShopActivity", "onQueryInventoryFinished: " + result.response);
        if (this.activity.purchaseDialog != null) {
            this.activity.purchaseDialog.dismiss();
            this.activity.purchaseDialog = null;
        }
        if (result.isFailure()) {
            this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
            return;
        }
        Purchase product = inventory.purchaseMap.get(this.activity.pendingSku);
        // Already owned: skip the purchase flow and fetch the content
        if (product != null) {
            Log.d("ShopActivity", "payload: " + product.developerPayload);
            CameraStore.getInstance().markPurchased();
            this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_ALREADY_PURCHASED)));
            Log.d("ShopActivity", "preparedDownload");
            Handler handler = new Handler();
            ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.SHOPVIEW_CHECK_UPDATE), true);
            new ShopActivity$8(this.activity, progressDialog, handler).start();
            return;
        }
        // Not owned yet: launch the purchase flow
        BillingHelper helper = this.activity.billingHelper;
        Activity purchaseActivity = this.activity;
        String sku = this.activity.pendingSku;
        PurchaseListener listener = this.activity.purchaseListener;
        helper.checkSetupDone("launchPurchaseFlow");
        helper.startAsyncOperation("launchPurchaseFlow");
        if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
            BillingResult failure = new BillingResult(-1009, "Subscriptions are not available.");
            if (listener != null) {
                listener.onIabPurchaseFinished(failure, null);
            }
            return;
        }
        try {
            helper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
            Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, "inapp", "");
            int response = helper.getResponseCodeFromBundle(buyIntentBundle);
            if (response != 0) {
                helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(response));
                BillingResult failure = new BillingResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onIabPurchaseFinished(failure, null);
                }
                return;
            }
            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            helper.logDebug("Launching buy intent for " + sku + ". Request code: 90572");
            helper.requestCode = 90572;
            helper.purchaseListener = listener;
            helper.purchasingItemType = "inapp";
            purchaseActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 90572, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            helper.logError("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            BillingResult failure = new BillingResult(-1004, "Failed to send intent.");
            if (listener != null) {
                listener.onIabPurchaseFinished(failure, null);
            }
        } catch (RemoteException e) {
            helper.logError("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            BillingResult failure = new BillingResult(-1001, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.onIabPurchaseFinished(failure, null);
            }
        }
    }
}
