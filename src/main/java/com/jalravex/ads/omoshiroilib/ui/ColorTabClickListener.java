/*
 * Toggles the color menu. Opening it highlights the tab, shows its panel and the value text with
 * the saved color's label, and closes the other five menus. It then hands a HideValueTextTask to
 * scheduleMenuTask.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class ColorTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    ColorTabClickListener(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabThree, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.tabThree.isSelected()) {
            activity.resetTabThree();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_color");
        activity.tabThree.setSelected(true);
        activity.tabThreeIcon.setImageResource(R.drawable.tab_color_selected);
        activity.tabThreePanel.setVisibility(0);
        activity.tabThreeLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
        activity.valueText.setVisibility(0);
        // A missing preference and a stored none both show the label for standard, so those two
        // cases look the same on screen.
        String color = this.preferences.getString("preference_color", "none");
        if (color.equals("none")) {
            color = "standard";
        }
        activity.valueText.setText(ValueLabels.getLabel(color));
        activity.resetTabFour();
        activity.resetTabOne();
        activity.resetTabTwo();
        activity.resetTabFive();
        activity.resetTabSix();
        // Each tab passes its own task type to scheduleMenuTask; this one passes
        // HideValueTextTask, after the other menus are reset.
        activity.scheduleMenuTask(activity.new HideValueTextTask());
    }
}
