/*
 * Launches the camera screen and its settings screen after Device.setUp, and checks what a user
 * first sees. The camera should be previewing with its controls shown, and the settings button
 * should start SettingsActivity. The settings fragment should hold its preferences, with
 * resolution lists built from the camera's sizes. Each test calls Device.setUp before it builds
 * its activity.
 */
package com.jalravex.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.jalravex.ads.omoshiroilib.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Test
    public void launcherStartsTheCameraScreenWithItsControls() {
        Device.setUp();
        CameraPreviewActivity activity = Device.launch().get();

        // The preview must already be running when launch returns, with no looper idling in
        // between.
        assertTrue(activity.cameraEngine.cameraController.previewing);
        for (View control : new View[] {activity.takePhotoButton, activity.thumbnailView,
                activity.videoModeButton, activity.switchCameraButton, activity.flashButton,
                activity.proModeButton, activity.beautyButton, activity.filterButton,
                activity.effectButton, activity.stickerButton}) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        // The settings button is looked up by its resource id because the activity exposes no
        // field for it.
        activity.findViewById(s.camera.s9.samsung.galaxy.R.id.settings_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the check passes only if the extra was put
        // with false, the rear lens of a fresh start.
        assertEquals(false, settings.getBooleanExtra("isCameraFacingFront", true));
    }

    @Test
    public void settingsScreenOpensWithAllItsPreferences() {
        Device.setUp();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is found by the tag the activity adds it under; with any other tag this is
        // null and the loop below fails.
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");

        for (String key : new String[] {"preference_location_tags", "preference_default_camera",
                "preference_stamp_dateformat", "preference_stamp_timeformat", "preference_volume",
                "preference_grid", "preference_timer", "preference_version", "preference_rate",
                "preference_share", "preference_f_camera_mirror", "preference_shutter_sound",
                "preference_floating_camera_button", "preference_notification_push",
                "preference_privacy_policy", "preference_save_location", "preference_reset"}) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, fragment.findPreference(key));
        }
        // The camera stand-in detects no faces, so that option is taken away.
        assertNull(fragment.findPreference("preference_face_detection"));
        // The resolution lists hold the camera's sizes; a fresh install shows the chosen default.
        ListPreference rear = (ListPreference) fragment.findPreference("rear_camera_resolution");
        // The first entry reads as ratio, size and megapixels: 800 x 600 is 480000 pixels, shown
        // as 0.48MP.
        assertEquals(3, rear.getEntries().length);
        assertEquals("4:3  (800 x 600, 0.48MP)", rear.getEntries()[0]);
        assertEquals("640x480", rear.getSummary());
        assertEquals("VGA 640x480",
                fragment.findPreference("rear_camera_video_size").getSummary());
    }
}
