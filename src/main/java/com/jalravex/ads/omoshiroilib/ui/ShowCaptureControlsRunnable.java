/*
 * Restores the capture controls when run. It enables orientationHelper and makes the photo button,
 * thumbnail and video mode button visible. Every field is read from the activity when run()
 * executes, not when this object is built. So controls created after construction are still
 * reached, and any still null at run time are left alone.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

final class ShowCaptureControlsRunnable implements Runnable {
    final CameraPreviewActivity activity;

    ShowCaptureControlsRunnable(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void run() {
        // Each field is checked on its own, so a null one is skipped and the rest are still shown.
        if (activity.orientationHelper != null) {
            activity.orientationHelper.enable();
        }
        if (activity.takePhotoButton != null) {
            activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
        if (activity.thumbnailView != null) {
            activity.thumbnailView.setVisibility(View.VISIBLE);
        }
        if (activity.videoModeButton != null) {
            activity.videoModeButton.setVisibility(View.VISIBLE);
        }
        if (activity.videoModeButton != null) {
            activity.videoModeButton.setVisibility(View.VISIBLE);
        }
        if (activity.takePhotoButton != null) {
            activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
    }
}
