/*
 * Applies a focus mode picked from the focus menu. It reads the mode string at the chosen index of
 * tabSixItems and queues it under preference_focus_mode. It passes the mode to the camera engine
 * unless cameraState is 2. It shows the mode's label on the tab and in the value text, then
 * schedules HideFilterMenuTask, and editor.apply() runs last.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;
import com.jalravex.ads.omoshiroilib.ui.option.OptionSelector;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.ValueLabels;

final class FocusModeSelectListener implements OptionSelector.IndexSelectListener {
    final CameraPreviewActivity activity;
    final SharedPreferences.Editor editor;

    FocusModeSelectListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public final void onFocusModeSelected(int index) {
        String focusMode = activity.tabSixItems.get(index);
        editor.putString("preference_focus_mode", focusMode);
        AspectRatioUtils cameraEngine = activity.cameraEngine;
        // When cameraState is 2 the camera call is skipped, but the choice is still saved and
        // shown.
        if (cameraEngine.cameraState != 2) {
            cameraEngine.setFocusMode(focusMode, false, true);
        }
        // strip the "focus_mode_" prefix
        String focusModeLabel = focusMode.substring(11, focusMode.length());
        // For focus_mode_auto the stripped value is auto, used both as the analytics parameter and
        // as the ValueLabels key. A mode shorter than 11 characters would make substring throw
        // before anything below runs.
        AnalyticsHelper.onEvent(activity, "pro_click_focus_para", focusModeLabel);
        String label = ValueLabels.getLabel(focusModeLabel);
        activity.tabSixLabel.setText(label);
        activity.valueText.setText(label);
        activity.scheduleMenuTask(activity.new HideFilterMenuTask());
        // Puts and apply are split across the method, so the write lands only after the UI updates
        // above have run.
        editor.apply();
    }
}
