/*
 * Deferred task that, when run, performs the camera activity helper's setup on the preview
 * activity.
 */
package com.jalravex.ads.omoshiroilib.ui;

import com.jalravex.ads.omoshiroilib.util.helper.CameraActivityHelper;

final class CameraActivityHelperRunnable implements Runnable {
    final CameraPreviewActivity activity;

    CameraActivityHelperRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CameraActivityHelper.setup(this.activity);
    }
}
