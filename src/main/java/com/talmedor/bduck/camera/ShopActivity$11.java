package com.talmedor.bduck.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShopActivity$11 implements AlertDialog.OnCancelListener {
    final ShopActivity activity;

    ShopActivity$11(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
        builder2.setTitle(R.string.app_name);
        builder2.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
        builder2.setPositiveButton(R.string.COMMON_OK, null);
        builder2.create().show();
    }
}
