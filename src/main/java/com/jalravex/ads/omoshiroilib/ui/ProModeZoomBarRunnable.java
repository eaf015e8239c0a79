package com.jalravex.ads.omoshiroilib.ui;

/**
 * Second step of entering pro mode: builds the zoom bar for the open camera and closes every tab
 * menu.
 */
final class ProModeZoomBarRunnable implements Runnable {
    final CameraPreviewActivity activity;

    ProModeZoomBarRunnable(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void run() {
        activity.configureBubbleSeekBar();
        activity.resetMenus();
    }
}
