/*
 * Handles a tap on the beauty button. It logs an analytics event tagged by camera side, drops any
 * selected filter, reopens the bottom panel and hides the beauty bar.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyButtonClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    BeautyButtonClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.glRender.frontFacing) {
            MobclickAgent.onEvent(activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(activity, "main_click_beauty_rear");
        }
        if (activity.filterSelected) {
            activity.clearFilter();
        }
        // Hiding the panel and then showing it reopens it, even when it was already open.
        if (activity.isBottomPanelShowing()) {
            activity.hideBottomPanel();
        }
        CameraPreviewActivity.showBottomPanel(activity);
        if (activity.isBeautyBarShowing()) {
            activity.hideBeautyBar();
        }
        // The preset runs only on the rear camera, with shutterEnabled true and no effect
        // selected. Clearing shutterEnabled right after makes later taps skip it until something
        // sets it again.
        if (!activity.glRender.frontFacing && activity.shutterEnabled
                && !activity.effectSelected) {
            activity.applyBeautyPreset(0x2711);
            activity.shutterEnabled = false;
        }
    }
}
