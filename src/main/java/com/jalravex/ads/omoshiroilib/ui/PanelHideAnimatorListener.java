/*
 * Animator listener that, when the hide animation ends, makes both panels invisible and skips any
 * panel that is null.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class PanelHideAnimatorListener extends AnimatorListenerAdapter {
    final CameraPreviewActivity activity;

    public PanelHideAnimatorListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if(this.activity.panelOne != null) {
            // INVISIBLE rather than GONE keeps the panels' layout space, so the views around them
            // do not shift.
            this.activity.panelOne.setVisibility(View.INVISIBLE);
        }

        if(this.activity.panelTwo != null) {
            this.activity.panelTwo.setVisibility(View.INVISIBLE);
        }

    }
}
