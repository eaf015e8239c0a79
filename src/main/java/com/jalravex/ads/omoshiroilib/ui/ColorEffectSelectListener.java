package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.jalravex.ads.omoshiroilib.ui.option.TimerOptionSelector;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.ValueLabels;

/**
 * Saves the picked colour effect, updates both labels and applies it to the camera. "none" is
 * shown with the "standard" label, as the colour tab shows it.
 */
final class ColorEffectSelectListener implements TimerOptionSelector.OptionSelectListener {
    final CameraPreviewActivity activity;
    final SharedPreferences.Editor editor;

    ColorEffectSelectListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public final void onColorSelected(int index) {
        String color = activity.tabThreeItems.get(index);
        editor.putString("preference_color", color);
        editor.apply();
        AnalyticsHelper.onEvent(activity, "pro_click_color_para", color);
        String label = ValueLabels.getLabel(color.equals("none") ? "standard" : color);
        activity.tabThreeLabel.setText(label);
        activity.valueText.setText(label);
        activity.scheduleMenuTask(activity.new HideValueTextTask());
        activity.cameraEngine.cameraController.applyParameters();
    }
}
