package com.jalravex.ads.omoshiroilib.glessential;

import com.jalravex.ads.omoshiroilib.camera.CameraController;

/**
 * The lens switch, run from the renderer's event queue: the open camera is released, the other
 * lens opens and previews, the renderer is configured for it, and the switch callback runs.
 */
public final class SwitchCameraRunnable implements Runnable {
    final GLRender render;

    public SwitchCameraRunnable(GLRender render) {
        this.render = render;
    }

    @Override
    public final void run() {
        CameraController controller = this.render.cameraController;
        controller.stopPreview();
        controller.releaseCamera();
        this.render.frontFacing = !this.render.frontFacing;
        controller.openCamera(this.render.frontFacing);
        controller.startPreview();
        this.render.configurePreview(controller.surfaceTexture, this.render.frontFacing,
                !this.render.frontFacing);
        this.render.onSwitched();
    }
}
