/*
 * Click handler for the flash button that cycles flash modes and keeps the controller, the button
 * icon and the activity's stored mode in step. In video mode it flips directly between off and
 * torch. In photo mode it steps through off, auto and on in that order, then wraps back to off.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

import java.util.ArrayList;
import java.util.Map;

final class FlashToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    FlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraController controller = this.activity.cameraEngine.cameraController;
        if(this.activity.videoRecording) {
            // Video mode only toggles between torch and off, and it does not ask the engine
            // whether the mode is accepted.
            if(this.activity.flashMode.equals("flash_off")) {
                this.activity.flashMode = "flash_torch";
                controller.setFlashMode(this.activity.flashMode);
                this.activity.flashButton.setImageResource(R.drawable.flash_on);
            } else {
                this.activity.flashMode = "flash_off";
                controller.setFlashMode(this.activity.flashMode);
                this.activity.flashButton.setImageResource(R.drawable.flash_off);
            }
        } else {
            ArrayList<String> modes = new ArrayList<>();
            modes.add("flash_off");
            modes.add("flash_auto");
            modes.add("flash_on");
            // A stored mode that is not in the list gives index -1, which the increment turns into
            // 0, so the cycle restarts at off. From on (index 2) it wraps to 0.
            int index = modes.indexOf(this.activity.flashMode);
            if(index == modes.size() - 1) {
                index = 0;
            } else {
                index = index + 1;
            }

            String nextMode = modes.get(index);
            // Controller, icon and stored mode change only if the engine accepts the mode.
            // flashModeIcons must map every mode in this list, or the Integer unboxing throws.
            if(this.activity.cameraEngine.applyFlashMode(nextMode)) {
                MobclickAgent.onEvent(this.activity, "main_click_" + nextMode);
                controller.setFlashMode(nextMode);
                Map<String, Integer> icons = CameraPreviewActivity.flashModeIcons();
                this.activity.flashButton.setImageResource(icons.get(nextMode));
                this.activity.flashMode = nextMode;
            }
        }

    }
}
