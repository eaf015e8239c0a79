/*
 * Click handler for a pro-mode exit control that always leaves pro mode through the activity's
 * static helper.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

final class ProModeExitListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    ProModeExitListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraPreviewActivity.exitProMode(this.activity);
    }
}
