/*
 * Toggles the exposure menu. Opening it highlights the tab, shows bubbleSeekBar and puts its
 * current value in the value text. It then resets the other five tabs and schedules
 * HideStickerMenuTask.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class ExposureTabClickListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    ExposureTabClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetTabFive, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.tabFive.isSelected()) {
            activity.resetTabFive();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_exposure");
        activity.tabFive.setSelected(true);
        activity.tabFiveIcon.setImageResource(R.drawable.tab_zoom_selected);
        activity.bubbleSeekBar.setVisibility(0);
        activity.tabFiveLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
        activity.valueText.setVisibility(0);
        // getProgressFloat yields a float, so zero prints as 0.0 and is shown as 0. Other values
        // keep their decimal form; for example, 1.5 stays 1.5.
        String progressFloat = String.valueOf(activity.bubbleSeekBar.getProgressFloat());
        if (progressFloat.equals("0.0")) {
            progressFloat = "0";
        }
        activity.valueText.setText(progressFloat);
        activity.resetTabFour();
        activity.resetTabOne();
        activity.resetTabThree();
        activity.resetTabTwo();
        activity.resetTabSix();
        activity.scheduleMenuTask(activity.new HideStickerMenuTask());
    }
}
