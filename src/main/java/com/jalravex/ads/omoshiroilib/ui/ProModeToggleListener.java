/*
 * Click handler for the pro-mode button that uses the button's selected state as the mode flag. It
 * leaves pro mode when the button is selected and enters pro mode otherwise.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

final class ProModeToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    ProModeToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.proModeButton.isSelected()) {
            CameraPreviewActivity.exitProMode(this.activity);
        } else {
            CameraPreviewActivity.enterProMode(this.activity);
        }

    }
}
