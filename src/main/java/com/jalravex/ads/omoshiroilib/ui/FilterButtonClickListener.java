/*
 * Switches the bottom area to the filter list and logs an analytics event. It shows filterList (0
 * is View.VISIBLE), hides the local and online effect lists and both sticker lists (4 is
 * View.INVISIBLE), then calls hideControls.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class FilterButtonClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    FilterButtonClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "main_click_filters");
        activity.localEffectList.setVisibility(4);
        activity.onlineEffectList.setVisibility(4);
        activity.filterList.setVisibility(0);
        activity.stickerList.setVisibility(4);
        activity.stickerTabList.setVisibility(4);
        activity.hideControls();
    }
}
