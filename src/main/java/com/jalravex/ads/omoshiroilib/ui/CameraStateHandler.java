/*
 * Maps preview swipe gestures to activity actions. A left or right swipe switches the camera, an
 * upward swipe opens the effect drawer, and a downward swipe brings back hidden controls.
 */
package com.jalravex.ads.omoshiroilib.ui;

import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;

final class CameraStateHandler implements AspectRatioUtils.CameraStateListener {
    final CameraPreviewActivity activity;

    CameraStateHandler(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipeLeft() {
        CameraPreviewActivity.switchCamera(this.activity);
    }

    @Override
    public final void onSwipeRight() {
        CameraPreviewActivity.switchCamera(this.activity);
    }

    @Override
    public final void onSwipeUp() {
        // The effect drawer opens only while controls are visible and the pro-mode button is not
        // selected. An upward swipe in pro mode, or with controls hidden, does nothing.
        if(!this.activity.controlsHidden) {
            boolean notProMode = false;
            if(!this.activity.proModeButton.isSelected()) {
                notProMode = true;
            }

            if(notProMode) {
                CameraPreviewActivity.openEffectDrawer(this.activity);
            }
        }

    }

    @Override
    public final void onSwipeDown() {
        if(this.activity.controlsHidden) {
            this.activity.showControls();
        }

    }
}
