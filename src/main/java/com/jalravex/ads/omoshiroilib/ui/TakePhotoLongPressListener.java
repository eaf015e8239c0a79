/*
 * Shutter long-press callbacks. Pressing sets the activity's countdown flag. Outside video and HDR
 * modes it also hides the beauty bar and bottom panel, marks a burst as running and sends an empty
 * message to the beauty handler.
 */
package com.jalravex.ads.omoshiroilib.ui;

import com.jalravex.ads.omoshiroilib.ui.module.TakePhotoButton;

final class TakePhotoLongPressListener implements TakePhotoButton.LongPressListener {
    final CameraPreviewActivity activity;

    TakePhotoLongPressListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLongPressStart() {
        // The flag is set even when video or HDR mode blocks the burst, and it is cleared again on
        // release.
        this.activity.beautyCountdownActive = true;
        if(!this.activity.videoRecording && !this.activity.hdrButton.isSelected()) {
            this.activity.hideBeautyBar();
            this.activity.hideBottomPanel();
            CameraApplication.burstRunning = true;
            this.activity.beautyHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public final void onLongPressEnd() {
        this.activity.beautyCountdownActive = false;
    }
}
