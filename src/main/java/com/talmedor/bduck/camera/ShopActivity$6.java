package com.talmedor.bduck.camera;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ShopActivity$6 extends Handler {
    final ShopActivity activity;

    ShopActivity$6(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.downloadDialog.dismiss();
                AlertDialog.Builder builder0 = new AlertDialog.Builder(this.activity);
                builder0.setTitle(R.string.app_name);
                builder0.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
                builder0.setPositiveButton(R.string.COMMON_OK, null);
                builder0.create().show();
                return;
            case 1:
                this.activity.downloadDialog.dismiss();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);
                builder1.setTitle(R.string.app_name);
                builder1.setMessage(R.string.SHOPVIEW_DOWNLOAD_FINISH);
                builder1.setPositiveButton(R.string.COMMON_OK, null);
                builder1.create().show();
                return;
            case 2:
                this.activity.downloadDialog.setProgress(((Integer) message.obj).intValue());
                return;
            default:
                return;
        }
    }
}
