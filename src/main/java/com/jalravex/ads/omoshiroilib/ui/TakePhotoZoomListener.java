/*
 * Zoom callbacks from the shutter button. While zooming, each level is passed to the camera
 * controller, and the thumbnail and video-mode buttons are hidden.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.jalravex.ads.omoshiroilib.ui.module.TakePhotoButton;

final class TakePhotoZoomListener implements TakePhotoButton.ZoomListener {
    final CameraPreviewActivity activity;

    TakePhotoZoomListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoom(float zoom) {
        this.activity.cameraEngine.cameraController.setZoom(zoom);
        this.activity.thumbnailView.setVisibility(View.INVISIBLE);
        this.activity.videoModeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onZoomEnd() {
        // The buttons come back only if controls are not hidden, so a zoom that ends while
        // controls are hidden leaves them hidden.
        if(!this.activity.controlsHidden) {
            this.activity.thumbnailView.setVisibility(View.VISIBLE);
            this.activity.videoModeButton.setVisibility(View.VISIBLE);
        }

    }
}
