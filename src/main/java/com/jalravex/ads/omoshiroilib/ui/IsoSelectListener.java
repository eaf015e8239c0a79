/*
 * Applies an ISO value picked from the ISO menu. The string at the chosen index of tabFourItems is
 * saved as preference_iso, logged, and shown as a label on the tab and in the value text.
 * HideEffectMenuTask is then scheduled, and the camera preview is restarted last.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.ValueLabels;

final class IsoSelectListener implements com.jalravex.ads.omoshiroilib.ui.option.VideoSizeOptionSelector.OptionSelectListener {
    final CameraPreviewActivity activity;
    final SharedPreferences.Editor editor;

    IsoSelectListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public final void onIsoSelected(int index) {
        String isoString = activity.tabFourItems.get(index);
        editor.putString("preference_iso", isoString);
        // apply() updates the in-memory preferences at once, so any read during the later
        // restartPreview already sees the new ISO.
        editor.apply();
        AnalyticsHelper.onEvent(activity, "pro_click_iso_para", isoString);
        String label = ValueLabels.getLabel(isoString);
        activity.tabFourLabel.setText(label);
        activity.valueText.setText(label);
        activity.scheduleMenuTask(activity.new HideEffectMenuTask());
        activity.cameraEngine.cameraController.restartPreview();
    }
}
