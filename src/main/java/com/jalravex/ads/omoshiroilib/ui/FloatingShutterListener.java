/*
 * Floating shutter button callback that takes a photo through the preview activity on each
 * floating click.
 */
package com.jalravex.ads.omoshiroilib.ui;

final class FloatingShutterListener implements FloatingCameraButton.FloatingClickListener {
    final CameraPreviewActivity activity;

    FloatingShutterListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFloatingClick() {
        this.activity.takePhoto();
    }
}
