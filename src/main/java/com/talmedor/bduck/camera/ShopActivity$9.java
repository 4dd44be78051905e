package com.talmedor.bduck.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ShopActivity$9 implements DialogInterface.OnClickListener {
    final ShopActivity activity;

    ShopActivity$9(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.downloadDialog = new ProgressDialog(this.activity);
        this.activity.downloadDialog.setProgressStyle(1);
        this.activity.downloadDialog.setMessage(this.activity.getString(R.string.SHOPVIEW_DOWNLOADING));
        this.activity.downloadDialog.setCancelable(false);
        this.activity.downloadDialog.setProgress(0);
        this.activity.downloadDialog.show();
        new ShopActivity$2(this.activity).start();
    }
}
