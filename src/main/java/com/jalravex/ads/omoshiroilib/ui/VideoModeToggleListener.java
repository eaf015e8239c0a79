/*
 * Click handler that switches the camera between photo and video modes. It keeps the activity's
 * videoRecording flag, the shutter and mode icons, the flash and HDR buttons and the camera
 * controller in step. In both directions it first forces flash off; then the branch adjusts the
 * UI, parameters are applied, and a task is queued on the GL thread that returns to the UI thread
 * to update orientation.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class VideoModeToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    VideoModeToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraController controller = this.activity.cameraEngine.cameraController;
        this.activity.flashMode = "flash_off";
        // Turning flash off is wrapped in a try, so a controller that rejects the mode does not
        // stop the switch.
        try {
            controller.setFlashMode(this.activity.flashMode);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        this.activity.flashButton.setImageResource(R.drawable.flash_off);
        if(this.activity.videoRecording) {
            MobclickAgent.onEvent(this.activity, "main_click_camera");
            // If a recording is under way when leaving video mode, the renderer's resetFrontCamera
            // runs and the recording flag clears before the engine toggles video mode.
            if(this.activity.recording) {
                this.activity.glRender.resetFrontCamera();
                this.activity.recording = false;
            }

            this.activity.cameraEngine.toggleVideoMode();
            this.activity.videoRecording = false;
            this.activity.takePhotoButton.setImageResource(dola.richkid.com.imrich.R.drawable.shutter_photo);
            this.activity.floatingCameraButton.setImageResource(dola.richkid.com.imrich.R.drawable.shutter_photo);
            this.activity.videoModeButton.setImageResource(R.drawable.mode_video);
            if(this.activity.glRender.frontFacing) {
                this.activity.flashButton.setVisibility(View.INVISIBLE);
            } else {
                this.activity.flashButton.setVisibility(View.VISIBLE);
            }

            if(this.activity.supportsHdr()) {
                this.activity.hdrButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Entering video mode cancels any running timer and brings hidden controls back.
            if(this.activity.isTimerRunning()) {
                this.activity.cancelTimer();
            }

            MobclickAgent.onEvent(this.activity, "main_click_video");
            if(this.activity.controlsHidden) {
                this.activity.showControls();
            }

            this.activity.videoRecording = true;
            this.activity.takePhotoButton.setImageResource(R.drawable.shutter_video);
            this.activity.floatingCameraButton.setImageResource(R.drawable.shutter_video);
            this.activity.videoModeButton.setImageResource(R.drawable.mode_photo);
            // The flash button is hidden only when the engine rejects torch, which is the mode the
            // video-mode flash toggle uses.
            if(!this.activity.cameraEngine.applyFlashMode("flash_torch")) {
                this.activity.flashButton.setVisibility(View.INVISIBLE);
            }

            this.activity.hdrButton.setVisibility(View.INVISIBLE);
        }

        this.activity.cameraEngine.cameraController.applyParameters();
        this.activity.glRootView.queueEvent(new VideoModeToggleTask(this));
    }
}
