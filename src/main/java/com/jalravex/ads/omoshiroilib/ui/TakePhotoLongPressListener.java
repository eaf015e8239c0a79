package com.jalravex.ads.omoshiroilib.ui;

import com.jalravex.ads.omoshiroilib.ui.module.TakePhotoButton;

final class TakePhotoLongPressListener implements TakePhotoButton.LongPressListener {
    final CameraPreviewActivity activity;

    TakePhotoLongPressListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLongPressStart() {
        // shutterPressed follows the hold in every mode.
        this.activity.shutterPressed = true;
        // Capture starts only in photo mode with HDR off. Message 0 is sent after the capture flag
        // is set.
        if(!this.activity.videoMode && !this.activity.hdrButton.isSelected()) {
            this.activity.hideBeautyBar();
            this.activity.hideBottomPanel();
            CameraApplication.captureRequested = true;
            this.activity.captureHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public final void onLongPressEnd() {
        this.activity.shutterPressed = false;
    }
}
