package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;
import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

/**
 * Toggles the ISO options panel.
 */
final class CameraPreviewActivity$16 implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    CameraPreviewActivity$16(CameraPreviewActivity cameraPreviewActivity,
            SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View v) {
        // A second tap closes it through resetSettingsMenu, the one menu left out of the reset
        // list below. 4 is View.INVISIBLE.
        if (activity.isoButton.isSelected()) {
            activity.resetSettingsMenu();
            activity.valueText.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_iso");
        activity.isoButton.setSelected(true);
        activity.isoIcon.setImageResource(R.attr.thumbTintMode);
        // 0 is View.VISIBLE.
        activity.isoOptions.setVisibility(0);
        activity.isoLabel.setTextColor(activity.getResources().getColor(s.camera.s9.samsung.galaxy.R.color.primary_color));
        activity.valueText.setVisibility(0);
        // With no stored ISO the label for "auto" is shown.
        String isoValue = this.preferences.getString("preference_iso", "auto");
        activity.valueText.setText(ValueLabels.getLabel(isoValue));
        // Every other menu is reset so only this panel stays open.
        activity.resetStickerMenu();
        activity.resetEffectMenu();
        activity.resetFilterMenu();
        activity.resetModeMenu();
        activity.resetBeautyMenu();
        activity.applyEffect(activity.new IsoEffect((byte) 0));
    }
}
