/*
 * On any touch of the beauty slider, closes the bottom panel if it is open and then shows it
 * again. Returning false leaves the event unconsumed, so the SeekBar still gets it and moves.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class BeautySeekBarTouchListener implements View.OnTouchListener {
    final CameraPreviewActivity activity;

    BeautySeekBarTouchListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.isBottomPanelShowing()) {
            activity.hideBottomPanel();
        }
        CameraPreviewActivity.showBottomPanel(activity);
        return false;
    }
}
