package com.talmedor.bduck.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShopActivity$10 implements AlertDialog.OnClickListener {
    final ShopActivity activity;

    ShopActivity$10(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
        builder2.setTitle(R.string.app_name);
        builder2.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
        builder2.setPositiveButton(R.string.COMMON_OK, null);
        builder2.create().show();
    }
}
