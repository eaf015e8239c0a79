package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

/**
 * Passes the tap to openEffectDrawer and keeps no state of its own.
 */
final class EffectButtonClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    EffectButtonClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        CameraPreviewActivity.openEffectDrawer(activity);
    }
}
