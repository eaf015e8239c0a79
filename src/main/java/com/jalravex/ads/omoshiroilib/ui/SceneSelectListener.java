/*
 * Handles a pick in the scene row. The string at the picked index of tabOneItems is stored under
 * preference_scene and logged with the event. Its label goes on the scene tab and the shared value
 * text. A menu hide task is scheduled before the camera controller applies parameters.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.jalravex.ads.omoshiroilib.ui.option.ModeOptionSelector;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.ValueLabels;

/**
 * Saves the picked scene, updates both labels and applies it to the camera.
 */
final class SceneSelectListener implements ModeOptionSelector.OptionSelectListener {
    final CameraPreviewActivity activity;
    final SharedPreferences.Editor editor;

    SceneSelectListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public final void onSceneSelected(int index) {
        // index must lie within tabOneItems, otherwise get throws IndexOutOfBoundsException.
        String scene = activity.tabOneItems.get(index);
        editor.putString("preference_scene", scene);
        // apply() writes to disk later but updates the in-memory preferences at once, so a read of
        // preference_scene during applyParameters already sees the new scene.
        editor.apply();
        AnalyticsHelper.onEvent(activity, "pro_click_scn_para", scene);
        String label = ValueLabels.getLabel(scene);
        activity.tabOneLabel.setText(label);
        activity.valueText.setText(label);
        activity.scheduleMenuTask(activity.new HideSettingsMenuTask());
        activity.cameraEngine.cameraController.applyParameters();
    }
}
