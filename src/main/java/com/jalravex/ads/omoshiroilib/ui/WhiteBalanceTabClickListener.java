/*
 * Toggles the white balance menu. Opening it highlights the tab, shows tabTwoPanel and the value
 * text with the saved white balance's label, resets the other five tabs and schedules
 * HideBeautyMenuTask.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import dola.richkid.com.imrich.R;

final class WhiteBalanceTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    WhiteBalanceTabClickListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabTwo, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.tabTwo.isSelected()) {
            activity.resetTabTwo();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_wb");
        activity.tabTwo.setSelected(true);
        activity.tabTwoIcon.setImageResource(R.drawable.tab_white_balance_selected);
        activity.tabTwoPanel.setVisibility(0);
        activity.tabTwoLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // With no saved white balance, the label for auto appears. The stored string is the
        // ValueLabels key as is.
        activity.valueText.setText(ValueLabels.getLabel(this.preferences.getString(
                "preference_white_balance", "auto")));
        activity.resetTabFour();
        activity.resetTabOne();
        activity.resetTabThree();
        activity.resetTabFive();
        activity.resetTabSix();
        // The tab passes its own task type to scheduleMenuTask, here HideBeautyMenuTask, after the
        // other menus are reset.
        activity.scheduleMenuTask(activity.new HideBeautyMenuTask());
    }
}
