/*
 * Toggles the focus menu. Opening it highlights the tab, shows tabSixPanel and the value text with
 * the saved focus mode's label, and resets the other five tabs. It schedules HideFilterMenuTask,
 * the same task FocusModeSelectListener schedules after a pick.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class FocusTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    FocusTabClickListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabSix, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.tabSix.isSelected()) {
            activity.resetTabSix();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_focus");
        activity.tabSix.setSelected(true);
        activity.tabSixIcon.setImageResource(R.drawable.tab_focus_selected);
        activity.tabSixPanel.setVisibility(0);
        activity.tabSixLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // Without a saved value, focus_mode_auto is used. After the prefix is removed, auto is the
        // ValueLabels key. A saved value shorter than 11 characters would make substring throw.
        String focusModeValue = this.preferences.getString("preference_focus_mode",
                "focus_mode_auto");
        // strip the "focus_mode_" prefix
        activity.valueText.setText(ValueLabels.getLabel(focusModeValue.substring(11,
                focusModeValue.length())));
        activity.resetTabFour();
        activity.resetTabOne();
        activity.resetTabThree();
        activity.resetTabTwo();
        activity.resetTabFive();
        // The tab passes its own task type to scheduleMenuTask, here HideFilterMenuTask.
        activity.scheduleMenuTask(activity.new HideFilterMenuTask());
    }
}
