/*
 * Click handler for the thumbnail that opens the gallery, hides the loading indicator and
 * refreshes the thumbnail.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    ThumbnailClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CameraPreviewActivity.openGallery(this.activity);
        this.activity.loadingProgress.setVisibility(View.INVISIBLE);
        this.activity.refreshThumbnail();
    }
}
