package com.talmedor.bduck.camera;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.talmedor.bduck.camera.billing.BillingHelper;
import com.talmedor.bduck.camera.billing.BillingHelper$2;
import com.talmedor.bduck.camera.billing.InventoryListener;

import android.app.AlertDialog;

final class ShopActivity$1 implements View.OnClickListener {
    final ShopActivity activity;

    ShopActivity$1(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SoundManager.getInstance().playSound(3);

        if (!this.activity.billingReady) {
            this.activity.runOnUiThread(new ShopActivity$3(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECTING)));
        } else if (CameraStore.getInstance().hasPendingDownloads()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.SHOPVIEW_ASK_UPDATE);
            builder.setPositiveButton(R.string.COMMON_YES, new ShopActivity$9(this.activity));
            builder.setNegativeButton(R.string.COMMON_LATER, new ShopActivity$10(this.activity));
            builder.setOnCancelListener(new ShopActivity$11(this.activity));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            this.activity.pendingSku = (String) v.getTag();
            this.activity.purchaseDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.PHOTOEDITVIEW_PROCESSING), true, true);
           
            BillingHelper helper = this.activity.billingHelper;
            InventoryListener listener = this.activity.inventoryListener;
            Handler handler = new Handler();
            helper.checkSetupDone("queryInventory");
            helper.startAsyncOperation("refresh inventory");
            new Thread(new BillingHelper$2(helper, handler, listener)).start();
        }
    }
}
