package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

/**
 * The button's selected state picks the direction: selected exits pro mode, unselected enters it.
 */
final class ProModeToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    ProModeToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.proModeButton.isSelected()) {
            CameraPreviewActivity.access$6000(this.activity);
        } else {
            CameraPreviewActivity.access$6100(this.activity);
        }

    }
}
