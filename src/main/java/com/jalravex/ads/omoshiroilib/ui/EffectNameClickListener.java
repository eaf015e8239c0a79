package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

/**
 * A tap on the effect name clears the effect or the filter that it names.
 */
final class EffectNameClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    EffectNameClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        CameraPreviewActivity.clearEffectOrFilter(activity);
    }
}
