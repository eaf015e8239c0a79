/*
 * Toggles the ISO menu. Opening it highlights the tab, shows tabFourPanel and the value text with
 * the saved ISO's label, and resets the other five tabs. It schedules HideEffectMenuTask, the task
 * IsoSelectListener also schedules after a pick.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class IsoTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    IsoTabClickListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabFour, the one menu left out of the reset
        // list below. 4 is View.INVISIBLE.
        if (activity.tabFour.isSelected()) {
            activity.resetTabFour();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_iso");
        activity.tabFour.setSelected(true);
        activity.tabFourIcon.setImageResource(R.drawable.tab_iso_selected);
        activity.tabFourPanel.setVisibility(0);
        activity.tabFourLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // With no saved ISO, the label for auto is shown. The stored string is used as the
        // ValueLabels key unchanged, unlike the focus tab, which strips a prefix.
        String isoValue = this.preferences.getString("preference_iso", "auto");
        activity.valueText.setText(ValueLabels.getLabel(isoValue));
        activity.resetTabOne();
        activity.resetTabThree();
        activity.resetTabTwo();
        activity.resetTabFive();
        activity.resetTabSix();
        // The tab passes its own task type to scheduleMenuTask, here HideEffectMenuTask.
        activity.scheduleMenuTask(activity.new HideEffectMenuTask());
    }
}
