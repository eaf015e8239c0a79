/*
 * Touch listener on the beauty bar that hides the bar if it is showing and then shows it again. It
 * always returns false, so the touch is not consumed and other handlers can still receive it.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class BeautyBarTouchListener implements View.OnTouchListener {
    final CameraPreviewActivity activity;

    BeautyBarTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if(this.activity.isBeautyBarShowing()) {
            this.activity.hideBeautyBar();
        }

        this.activity.showBeautyBar();
        return false;
    }
}
