/*
 * Switches the bottom area to stickers and logs an analytics event. It shows stickerList and
 * stickerTabList (0 is View.VISIBLE), hides the filter list and both effect lists (4 is
 * View.INVISIBLE), then calls hideControls. It mirrors FilterButtonClickListener with the visible
 * lists swapped.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class StickerButtonClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    StickerButtonClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "main_click_sealsticker");
        activity.localEffectList.setVisibility(4);
        activity.onlineEffectList.setVisibility(4);
        activity.filterList.setVisibility(4);
        activity.stickerList.setVisibility(0);
        activity.stickerTabList.setVisibility(0);
        activity.hideControls();
    }
}
