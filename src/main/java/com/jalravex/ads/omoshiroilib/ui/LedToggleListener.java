/*
 * Click handler for the LED button that toggles a raised exposure compensation. Selecting it sets
 * compensation to half the camera's maximum, rounded up; deselecting it resets compensation to
 * zero.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;
import android.widget.Toast;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class LedToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    LedToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraController controller = this.activity.cameraEngine.cameraController;
        // The range is fetched before either branch, although only the selecting branch reads it.
        CameraController.ExposureRange capabilities = controller.getExposureRange();
        if(this.activity.flashToggleButton.isSelected()) {
            controller.setExposureCompensation(0);
            this.activity.flashToggleButton.setSelected(false);
            this.activity.flashToggleButton.setImageResource(R.drawable.led_off);
        } else {
            MobclickAgent.onEvent(this.activity, "main_click_led");
            int exposure;
            if(capabilities != null) {
                // For example, a maximum of 3 gives ceil(1.5) = 2, and a maximum of 12 gives 6.
                exposure = (int)Math.ceil((double)capabilities.max / 2.0D);
                controller.setExposureCompensation(exposure);
            } else {
                // Without an exposure range, the button stays unselected and only a short error
                // toast is shown.
                Toast.makeText(this.activity, "Error", 0).show();
                return;
            }

            this.activity.flashToggleButton.setSelected(true);
            this.activity.flashToggleButton.setImageResource(R.drawable.led_on);
        }

    }
}
