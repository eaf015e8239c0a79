package com.jalravex.ads.omoshiroilib.ui;

/**
 * Second step of entering pro mode: builds the zoom bar for the open camera and closes every tab
 * menu.
 */
final class CameraPreviewActivity$69 implements Runnable {
    final CameraPreviewActivity activity;

    CameraPreviewActivity$69(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void run() {
        activity.configureBubbleSeekBar();
        activity.resetMenus();
    }
}
