/*
 * Callback run when a Roll3DView animation ends. It sets that roll view to GONE, so the view no
 * longer draws or takes layout space.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.jalravex.ads.omoshiroilib.ui.module.Roll3DView;

final class RollAnimationEndListener implements Roll3DView.AnimationEndListener {
    final CameraPreviewActivity activity;
    final Roll3DView rollView;

    RollAnimationEndListener(CameraPreviewActivity activity, Roll3DView rollView) {
        this.activity = activity;
        this.rollView = rollView;
    }

    @Override
    public final void onAnimationEnd() {
        Roll3DView view = this.rollView;
        view.setVisibility(View.GONE);
    }
}
