package com.talmedor.bduck.camera;

import android.widget.Toast;

final class ShopActivity$3 implements Runnable {
    final ShopActivity activity;
    private final String message;
    private final int duration;

    ShopActivity$3(ShopActivity activity, String message) {
        this.activity = activity;
        this.message = message;
        this.duration = 1;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
