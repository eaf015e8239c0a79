/*
 * Swallows every touch on its view: onTouch returns true for each event, so the event is consumed
 * and goes no further.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchBlocker implements View.OnTouchListener {
    final CameraPreviewActivity activity;

    OverlayTouchBlocker(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
