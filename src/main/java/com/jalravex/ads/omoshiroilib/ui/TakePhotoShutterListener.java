/*
 * Shutter callback for the main photo button that logs a shutter-click analytics event and then
 * takes a photo through the activity.
 */
package com.jalravex.ads.omoshiroilib.ui;

import com.jalravex.ads.omoshiroilib.ui.module.TakePhotoButton;
import com.umeng.analytics.MobclickAgent;

final class TakePhotoShutterListener implements TakePhotoButton.ShutterListener {
    final CameraPreviewActivity activity;

    TakePhotoShutterListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutter() {
        MobclickAgent.onEvent(this.activity, "main_click_shutter");
        this.activity.takePhoto();
    }
}
