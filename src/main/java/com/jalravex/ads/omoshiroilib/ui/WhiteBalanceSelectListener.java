/*
 * Handles a pick in the white balance row. The string at the picked index of tabTwoItems is stored
 * under preference_white_balance and logged with the event. Its label goes on the white balance
 * tab and the shared value text. A menu hide task is scheduled before the camera controller
 * applies parameters.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.jalravex.ads.omoshiroilib.ui.option.RatioOptionSelector;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.ValueLabels;

/**
 * Saves the picked white balance, updates both labels and applies it to the camera.
 */
final class WhiteBalanceSelectListener implements RatioOptionSelector.OptionSelectListener {
    final CameraPreviewActivity activity;
    final SharedPreferences.Editor editor;

    WhiteBalanceSelectListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public final void onWhiteBalanceSelected(int index) {
        // index must lie within tabTwoItems, otherwise get throws IndexOutOfBoundsException.
        String whiteBalance = activity.tabTwoItems.get(index);
        editor.putString("preference_white_balance", whiteBalance);
        // apply() updates the in-memory preferences at once and writes to disk later, so a read of
        // preference_white_balance during applyParameters already returns the new value.
        editor.apply();
        AnalyticsHelper.onEvent(activity, "pro_click_wb_para", whiteBalance);
        String label = ValueLabels.getLabel(whiteBalance);
        activity.tabTwoLabel.setText(label);
        activity.valueText.setText(label);
        activity.scheduleMenuTask(activity.new HideBeautyMenuTask());
        activity.cameraEngine.cameraController.applyParameters();
    }
}
