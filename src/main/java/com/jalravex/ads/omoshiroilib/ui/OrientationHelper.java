package com.jalravex.ads.omoshiroilib.ui;

import android.preference.PreferenceManager;
import android.view.View;

import io.cyvodor.R;

/**
 * The device orientation that the portrait-locked camera screen follows by turning its controls:
 * orientation is the device's, snapped to 0, 90, 180 or 270; rotation is the turn last applied to
 * the controls.
 */
public class OrientationHelper {
    /** The controls that turn with the device. */
    static final int[] ROTATED_VIEWS = {R.id.switch_camera_button, R.id.flash_button,
            R.id.settings_button, R.id.beauty_button, R.id.filter_button, R.id.effect_button,
            R.id.video_mode_button, R.id.thumbnail, R.id.led_button, R.id.hdr_button,
            R.id.sticker_button, R.id.pro_mode_button};
    public final CameraPreviewActivity activity;
    public int orientation;
    public int rotation;

    public OrientationHelper(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /** Starts from the orientation stored by the last turn, and turns the controls to it. */
    public void enable() {
        orientation = PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("camera_orientation", 0);
        rotation = (360 - orientation) % 360;
        update();
    }

    /** Turns the controls to the current rotation again, after a layout or mode change. */
    public void update() {
        for (int id : ROTATED_VIEWS) {
            rotateView(activity.findViewById(id), rotation);
        }
    }

    /** Turns the view to the rotation the short way round. */
    public static void rotateView(View view, int rotation) {
        if (view == null) {
            return;
        }
        float current = view.getRotation();
        float delta = ((rotation - current) % 360 + 540) % 360 - 180;
        view.animate().rotation(current + delta).setDuration(200L).start();
    }
}
