/*
 * Seek bar listener that turns the bar's progress into an exposure compensation value and sends it
 * to the camera controller. Only progress changes matter; the start and stop tracking callbacks do
 * nothing.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.widget.SeekBar;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.debug.log.LogLevel;

import io.cyvodor.R;

final class BubbleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CameraPreviewActivity activity;
    final CameraController controller;
    final CameraController.ExposureRange capabilities;

    BubbleSeekBarListener(CameraPreviewActivity activity, CameraController controller, CameraController.ExposureRange capabilities) {
        this.activity = activity;
        this.controller = controller;
        this.capabilities = capabilities;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The opened check and the change both run under the controller's lock, the same lock the
        // tap-to-focus handler takes. A camera that is not open makes the change a no-op.
        synchronized(this.controller) {
            if(!this.controller.opened) {
                return;
            }

            try {
                // Progress starts at zero, so it is offset by the range minimum. For example, with
                // min -12, progress 12 gives compensation 0.
                int exposure = this.capabilities.min + progress;
                this.controller.setExposureCompensation(exposure);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A rejected value is printed and shown to the user as a message, so the exception
                // does not escape the UI callback.
                this.activity.cameraEngine.showMessage(LogLevel.logger, this.activity.getResources().getString(R.string.exposure_failed));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
