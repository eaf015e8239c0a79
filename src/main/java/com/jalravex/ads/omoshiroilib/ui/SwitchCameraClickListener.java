package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

/**
 * Passes the tap to switchCamera and keeps no state of its own.
 */
final class SwitchCameraClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    SwitchCameraClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        CameraPreviewActivity.switchCamera(activity);
    }
}
