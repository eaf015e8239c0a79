package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;
import android.widget.Toast;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

/**
 * Toggles an exposure boost from the LED button.
 */
final class LedToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    LedToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraController controller = this.activity.cameraEngine.cameraController;
        CameraController.CameraCapabilities result = controller.getCapabilities();
        CameraController.CameraCapabilities capabilities = result;
        if(this.activity.ledButton.isSelected()) {
            // Turning the boost off resets compensation to 0, the neutral value.
            controller.setExposureCompensation(0);
            this.activity.ledButton.setSelected(false);
            this.activity.ledButton.setImageResource(R.attr.tickMarkTint);
        } else {
            MobclickAgent.onEvent(this.activity, "main_click_led");
            int exposure;
            if(capabilities != null) {
                // Uses half the maximum compensation, rounded up: maxExposure 3 gives 2, and 12
                // gives 6.
                exposure = (int)Math.ceil((double)capabilities.maxExposure / 2.0D);
                controller.setExposureCompensation(exposure);
            } else {
                // Without capabilities no compensation is set, and only a short toast appears.
                Toast.makeText(this.activity, "Error", 0).show();
            }

            this.activity.ledButton.setSelected(true);
            this.activity.ledButton.setImageResource(R.attr.tickMarkTintMode);
        }

    }
}
