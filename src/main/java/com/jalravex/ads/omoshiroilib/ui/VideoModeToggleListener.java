package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

/**
 * Switches between photo and video mode.
 */
final class VideoModeToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    VideoModeToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraController controller = this.activity.cameraEngine.cameraController;
        // Flash is forced off on every switch, since the two modes cycle different sets. A camera
        // error here is only printed, so the switch still completes.
        this.activity.flashMode = "flash_off";
        try {
            controller.setFlashMode(this.activity.flashMode);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        this.activity.flashButton.setImageResource(R.attr.subMenuArrow);
        if(this.activity.videoMode) {
            MobclickAgent.onEvent(this.activity, "main_click_camera");
            if(this.activity.frontCameraSelected) {
                this.activity.glRender.resetFrontCamera();
            }

            this.activity.switchToPhotoMode();
            this.activity.videoMode = false;
            this.activity.modeIcon.setImageResource(dola.richkid.com.imrich.R.attr.radioButtonStyle);
            this.activity.floatingModeIcon.setImageResource(dola.richkid.com.imrich.R.attr.radioButtonStyle);
            this.activity.modeSwitchButton.setImageResource(R.attr.windowFixedHeightMajor);
            // With the front camera the flash button is View.INVISIBLE, which keeps its layout
            // space.
            if(this.activity.glRender.usingFrontCamera) {
                this.activity.flashButton.setVisibility(4);
            } else {
                this.activity.flashButton.setVisibility(View.VISIBLE);
            }

            if(this.activity.canShowHdr()) {
                this.activity.hdrButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A running timer is reset before entering video mode.
            if(this.activity.isTimerRunning()) {
                this.activity.timerView.reset();
            }

            MobclickAgent.onEvent(this.activity, "main_click_video");
            if(this.activity.isEffectPanelShown()) {
                this.activity.hideEffectPanel();
            }

            this.activity.videoMode = true;
            this.activity.modeIcon.setImageResource(R.attr.titleTextColor);
            this.activity.floatingModeIcon.setImageResource(R.attr.titleTextColor);
            this.activity.modeSwitchButton.setImageResource(R.attr.windowActionModeOverlay);
            // The flash button is hidden when the engine rejects torch mode.
            if(!this.activity.cameraEngine.applyFlashMode("flash_torch")) {
                this.activity.flashButton.setVisibility(4);
            }

            this.activity.hdrButton.setVisibility(4);
        }

        // Parameters are applied once, after either branch has changed flash and mode state.
        this.activity.cameraEngine.cameraController.applyParameters();
        // The orientation refresh is queued on the GL thread, then posted back to the UI thread,
        // so it follows GL work already queued.
        this.activity.glSurfaceView.queueEvent(new VideoModeToggleTask(this));
    }
}
