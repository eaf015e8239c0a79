package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import dola.richkid.com.imrich.R;

/**
 * Toggles the white balance options panel.
 */
final class CameraPreviewActivity$14 implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    CameraPreviewActivity$14(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetFilterMenu, the one menu left out of the reset list
        // below. 4 is View.INVISIBLE.
        if (activity.wbButton.isSelected()) {
            activity.resetFilterMenu();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_wb");
        activity.wbButton.setSelected(true);
        activity.wbIcon.setImageResource(R.attr.reverseLayout);
        // 0 is View.VISIBLE.
        activity.wbOptions.setVisibility(0);
        activity.wbLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // With no stored white balance the label for "auto" is shown.
        activity.valueText.setText(ValueLabels.getLabel(this.preferences.getString(
                "preference_white_balance", "auto")));
        // Every other menu is reset so only this panel stays open.
        activity.resetSettingsMenu();
        activity.resetStickerMenu();
        activity.resetEffectMenu();
        activity.resetModeMenu();
        activity.resetBeautyMenu();
        activity.applyEffect(activity.new WhiteBalanceEffect((byte) 0));
    }
}
