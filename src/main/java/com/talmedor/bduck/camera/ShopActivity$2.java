package com.talmedor.bduck.camera;

final class ShopActivity$2 extends Thread {
    final ShopActivity activity;

    ShopActivity$2(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CameraStore.getInstance().processDownloadQueue(this.activity.downloadHandler);
    }
}
