package com.talmedor.bduck.camera;

import android.app.AlertDialog;

final class ShopActivity$8$1 implements Runnable {
    final ShopActivity$8 owner;
    private final boolean succeeded;
    private final boolean purchased;

    ShopActivity$8$1(ShopActivity$8 thread, boolean succeeded, boolean purchased) {
        this.owner = thread;
        this.succeeded = succeeded;
        this.purchased = purchased;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        if (!this.succeeded) {
            builder = new AlertDialog.Builder(this.owner.activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
            builder.setPositiveButton(R.string.COMMON_OK, null);
            dialog = builder.create();
            dialog.show();
        } else if (this.purchased) {
            builder = new AlertDialog.Builder(this.owner.activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.SHOPVIEW_ASK_UPDATE);
            builder.setPositiveButton(R.string.COMMON_YES, new ShopActivity$9(this.owner.activity));
            builder.setNegativeButton(R.string.COMMON_LATER, new ShopActivity$10(this.owner.activity));
            builder.setOnCancelListener(new ShopActivity$11(this.owner.activity));
            dialog = builder.create();
            dialog.show();
        } else {
            builder = new AlertDialog.Builder(this.owner.activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.SHOPVIEW_LATEST_CONTENT);
            builder.setPositiveButton(R.string.COMMON_OK, null);
            dialog = builder.create();
            dialog.show();
        }
    }
}
