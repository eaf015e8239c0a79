/*
 * Deferred task that, when run, makes the camera engine's controller apply its pending camera
 * parameters.
 */
package com.jalravex.ads.omoshiroilib.ui;

final class ApplyParametersRunnable implements Runnable {
    private final CameraPreviewActivity activity;

    ApplyParametersRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.cameraEngine.cameraController.applyParameters();
    }
}
