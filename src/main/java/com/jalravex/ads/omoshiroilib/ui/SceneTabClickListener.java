/*
 * Toggles the scene menu. Opening it highlights the tab, shows tabOnePanel and the value text with
 * the saved scene's label, resets the other five tabs and schedules HideSettingsMenuTask.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class SceneTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    SceneTabClickListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabOne, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.tabOne.isSelected()) {
            activity.resetTabOne();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_scn");
        activity.tabOne.setSelected(true);
        activity.tabOneIcon.setImageResource(R.drawable.tab_scene_selected);
        activity.tabOnePanel.setVisibility(0);
        activity.tabOneLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // Without a saved scene, the label for auto is shown. The stored value goes to ValueLabels
        // as is.
        activity.valueText.setText(ValueLabels.getLabel(this.preferences
                .getString("preference_scene", "auto")));
        activity.resetTabFour();
        activity.resetTabThree();
        activity.resetTabTwo();
        activity.resetTabFive();
        activity.resetTabSix();
        // The tab passes its own task type to scheduleMenuTask, here HideSettingsMenuTask.
        activity.scheduleMenuTask(activity.new HideSettingsMenuTask());
    }
}
