package com.jalravex.ads.omoshiroilib.camera;

import android.hardware.Camera;

/**
 * Takes the picture once the focus run that the capture started has ended, focused or not.
 */
public final class CaptureAfterFocusCallback implements Camera.AutoFocusCallback {
    final CameraController controller;

    public CaptureAfterFocusCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        this.controller.takePicture();
    }
}
