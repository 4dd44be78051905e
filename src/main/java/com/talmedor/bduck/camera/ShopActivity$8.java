package com.talmedor.bduck.camera;

import android.app.ProgressDialog;
import android.os.Handler;

final class ShopActivity$8 extends Thread {
    final ShopActivity activity;
    private final ProgressDialog dialog;
    private final Handler handler;

    ShopActivity$8(ShopActivity activity, ProgressDialog dialog, Handler handler) {
        this.activity = activity;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean purchased = CameraStore.getInstance().purchaseProduct(this.activity.pendingSku);
        boolean pending = CameraStore.getInstance().hasPendingDownloads();
        this.dialog.dismiss();
        this.handler.post(new ShopActivity$8$1(this, purchased, pending));
    }
}
