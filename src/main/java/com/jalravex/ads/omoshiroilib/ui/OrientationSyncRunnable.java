/*
 * Posts to the UI thread a pass that resets the flash state and updates the orientation helper. In
 * pro mode it also reconfigures the exposure seek bar and menus, and hides the flash button for a
 * front-facing camera.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

final class OrientationSyncRunnable implements Runnable {
    final CameraPreviewActivity activity;

    OrientationSyncRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Switching to the UI thread lets this task be run from another thread, since every step
        // below touches views.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CameraPreviewActivity activity = OrientationSyncRunnable.this.activity;
                CameraPreviewActivity.resetFlash(activity);
                activity.orientationHelper.update();
                if(activity.proModeButton.isSelected()) {
                    activity.configureBubbleSeekBar();
                    activity.resetMenus();
                    if(activity.glRender.frontFacing) {
                        activity.flashButton.setVisibility(View.GONE);
                    } else {
                        activity.flashButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }
}
