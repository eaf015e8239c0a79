/*
 * Runs when pro mode opens. It swaps the main buttons for the pro layout, then refills the tab
 * item lists from the open camera's parameters. Next it notifies each adapter, labels each tab
 * with its stored preference, and finally asks the camera controller to apply parameters. The
 * select listeners read these same item lists by index, so the order of the supported values sets
 * which stored string a tap picks.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;

import java.util.List;

/**
 * First step of entering pro mode: the pro panels replace the main buttons, the option rows are
 * filled with what the open camera offers, the tab labels show the stored values, and the stored
 * pro settings are applied to the camera.
 */
final class ProModePanelsRunnable implements Runnable {
    final CameraPreviewActivity activity;

    ProModePanelsRunnable(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void run() {
        activity.proModeButton.setImageResource(io.cyvodor.R.drawable.pro_mode_on);
        activity.proModeButton.setSelected(true);
        activity.findViewById(io.cyvodor.R.id.pro_layout).setVisibility(View.VISIBLE);
        activity.proPanel.setVisibility(View.VISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.INVISIBLE);
        activity.stickerButton.setVisibility(View.INVISIBLE);
        activity.effectButton.setVisibility(View.INVISIBLE);
        // On the front lens the flash toggle is hidden as well. On the back lens it keeps whatever
        // visibility it already had.
        if (activity.glRender.frontFacing) {
            activity.flashToggleButton.setVisibility(View.INVISIBLE);
        }
        Camera camera = activity.cameraEngine.cameraController.camera;
        // With no open camera the item lists keep their earlier contents, but the adapters are
        // still notified and the labels still set.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // ISO values come as one comma-separated string under "iso-values". For example,
            // "auto,100,200" splits into three items. A missing key leaves the ISO list empty.
            String isoValues = parameters.get("iso-values");
            fill(activity.tabOneItems, parameters.getSupportedSceneModes(), "");
            fill(activity.tabTwoItems, parameters.getSupportedWhiteBalance(), "");
            fill(activity.tabThreeItems, parameters.getSupportedColorEffects(), "");
            fill(activity.tabFourItems, isoValues == null ? null
                    : java.util.Arrays.asList(isoValues.split(",")), "");
            // The prefix makes items match the stored form of preference_focus_mode, so "auto"
            // becomes "focus_mode_auto".
            fill(activity.tabSixItems, parameters.getSupportedFocusModes(), "focus_mode_");
        }
        // The lists were changed in place, so each adapter must be told before it redraws. Tab
        // five has no list here.
        activity.tabOneAdapter.notifyDataSetChanged();
        activity.tabTwoAdapter.notifyDataSetChanged();
        activity.tabThreeAdapter.notifyDataSetChanged();
        activity.tabFourAdapter.notifyDataSetChanged();
        activity.tabSixAdapter.notifyDataSetChanged();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read on its own because the stored "none" is shown as the label for "standard".
        String color = prefs.getString("preference_color", "none");
        activity.tabOneLabel.setText(ValueLabels.getLabel(prefs.getString("preference_scene", "auto")));
        activity.tabTwoLabel.setText(ValueLabels.getLabel(prefs.getString("preference_white_balance", "auto")));
        activity.tabThreeLabel.setText(ValueLabels.getLabel(color.equals("none") ? "standard" : color));
        activity.tabFourLabel.setText(ValueLabels.getLabel(prefs.getString("preference_iso", "auto")));
        // substring(11) drops the 11-character "focus_mode_" prefix, so "focus_mode_auto" shows as
        // "auto". The stored value is expected to carry that prefix.
        activity.tabSixLabel.setText(ValueLabels.getLabel(
                prefs.getString("preference_focus_mode", "focus_mode_auto").substring(11)));
        activity.cameraEngine.cameraController.applyParameters();
    }

    /**
     * Clears first, so values from a previously opened camera never remain. Each value is added
     * with the prefix in front. A null list, for a camera that reports none, leaves items empty.
     */
    private static void fill(List<String> items, List<String> values, String prefix) {
        items.clear();
        if (values != null) {
            for (String value : values) {
                items.add(prefix + value);
            }
        }
    }
}
