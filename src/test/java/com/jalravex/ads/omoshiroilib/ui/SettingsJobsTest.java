/*
 * Robolectric tests that drive the settings screen as a user would and then check the camera
 * screen that reads those settings. Before each test, open() builds SettingsActivity, finds its
 * preference fragment and gets the default shared preferences. The tests then use choose() to
 * apply a list or switch value and click() to fire a preference's click handler. After that,
 * Device.launch() opens the camera screen, and the tests assert that it picked up the stored
 * values: picture size, shutter sound, floating button, save folder, mirroring, stamp and video
 * size. The last test checks the rate, share and version links, and that reset clears the
 * preferences and restarts the camera.
 */
package com.jalravex.ads.omoshiroilib.ui;

import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.testing.Device;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, used as a user does, and the camera screen following it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set again by open() before every test, so no test sees another test's activity or fragment.
     */
    private SettingsActivity settings;
    private PreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void open() {
        // Called before the activity is built, so the activity starts in whatever state this
        // helper prepares.
        Device.setUp();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is looked up by the tag "PREFERENCE_FRAGMENT"; if that tag changes this
        // returns null and every choose() and click() fails with a NullPointerException.
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    /** What a list dialog or a switch does with the user's choice. */
    private Preference choose(String key, Object value) {
        // The change listener runs first and its answer decides whether the value is stored: false
        // leaves the preference unchanged, as a real preference does. A ListPreference needs a
        // String value and a switch needs a Boolean; any other type throws ClassCastException.
        Preference preference = fragment.findPreference(key);
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((TwoStatePreference) preference).setChecked((Boolean) value);
            }
        }
        return preference;
    }

    private void click(String key) {
        Preference preference = fragment.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // Draining the main looper lets any dialog or fragment the listener posts appear before
        // the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSettingShowsItsValueAndTheCameraScreenUsesIt() throws Exception {
        // The summary shows the entry label ("3x3") while the stored value stays the key
        // "preference_grid_3x3", which is checked further down.
        assertEquals("3x3", choose("preference_grid", "preference_grid_3x3").getSummary());
        assertEquals("3S", choose("preference_timer", "3").getSummary());
        assertEquals("Zoom", choose("preference_volume", "volume_zoom").getSummary());
        assertEquals("yyyy/mm/dd", choose("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd").getSummary());
        assertEquals("24 hour", choose("preference_stamp_timeformat", "preference_stamp_timeformat_24hour").getSummary());
        // Resolution values hold the width and height separated by a space; the 320 here is the
        // picture width asserted on the camera below.
        assertEquals("320x240", choose("rear_camera_resolution", "320 240").getSummary());
        assertEquals("HD 1280x720", choose("rear_camera_video_size", "video_size_hd").getSummary());
        choose("preference_shutter_sound", false);
        choose("preference_f_camera_mirror", true);
        choose("preference_floating_camera_button", true);
        choose("preference_location_tags", true);
        // The folder is only named here and is not created; its path is what the save-location
        // dialog stores.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pictures");
        click("preference_save_location");
        SettingsFragment.SaveLocationDialog dialog =
                (SettingsFragment.SaveLocationDialog) settings.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
        // Setting selectedPath and then dismissing imitates the user picking a folder, and the
        // idle that follows lets the dismissal's work run before StorageHelper reads the stored
        // path.
        dialog.selectedPath = folder.getPath();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder.getPath(), new StorageHelper(settings).getStoragePath());
        assertEquals("preference_grid_3x3", prefs.getString("preference_grid", null));

        // Launched only after every setting above is stored, so the camera screen starts with all
        // of them.
        CameraPreviewActivity camera = Device.launch().get();
        assertEquals(320, camera.cameraEngine.cameraController.pictureSize.width);
        // Follows from the shutter-sound switch being turned off at the top of the test.
        assertFalse(shadowOf(camera.cameraEngine.cameraController.camera).isShutterSoundEnabled());
        assertEquals(View.VISIBLE, camera.floatingCameraButton.getVisibility());
        // Written straight to prefs, replacing the "3" chosen above, before the shutter is tapped.
        prefs.edit().putString("preference_timer", "0").commit();
        tap(camera.takePhotoButton);
        // Exactly one file in the camera folder under the chosen path shows that the tap saved its
        // photo to that path.
        assertEquals(1, StorageHelper.getCameraDir(folder.getPath()).list().length);
        // In video mode the same shutter tap starts the recorder, which carries the size key
        // chosen above rather than its label.
        camera.videoModeButton.performClick();
        tap(camera.takePhotoButton);
        assertEquals("video_size_hd", camera.cameraEngine.recorder.videoSize);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFrontLensPictureIsMirroredAndStampedBottomRight() {
        choose("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd");
        choose("preference_f_camera_mirror", true);
        CameraPreviewActivity camera = Device.launch().get();
        camera.switchCameraButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 400x300 test image: the default Paint draws opaque black over x 0 to 200, leaving the
        // right half blue.
        Bitmap halves = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        new Canvas(halves).drawRect(0, 0, 200, 300, new Paint());
        CameraController controller = camera.cameraEngine.cameraController;
        // The JPEG goes straight into the picture callback as if the front camera had returned it.
        controller.pictureCallback.onPictureTaken(CaptureJobsTest.jpeg(halves, 1), controller.camera);

        Bitmap saved = BitmapFactory.decodeFile(new File(CaptureJobsTest.cameraDir(),
                CaptureJobsTest.saved(".jpg")[0]).getPath());
        // After mirroring, blue sits on the left (x 50) and black on the right (x 350).
        assertTrue(Color.blue(saved.getPixel(50, 100)) > 200);
        assertTrue(Color.blue(saved.getPixel(350, 100)) < 50);
        // the orange stamp is the only green in the picture
        int[] stamped = new int[2];
        // Index 0 counts green pixels in the bottom-right corner (x > 250 and y > 250), index 1
        // everywhere else. For example, a green pixel at (300, 280) adds to index 0 and one at
        // (100, 280) adds to index 1.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                if (Color.green(saved.getPixel(x, y)) > 100) {
                    stamped[x > 250 && y > 250 ? 0 : 1]++;
                }
            }
        }
        // The stamp must appear in the bottom-right corner and nowhere else.
        assertTrue(stamped[0] > 20);
        assertEquals(0, stamped[1]);
    }

    @Test
    public void rateShareAndVersionOpenWhatTheyName_resetClearsAllAndRestartsTheCamera() {
        CameraPreviewActivity camera = Device.launch().get();
        // The rate dialog and the version entry both open this store listing, built from the
        // package name.
        String listing = "market://details?id=" + settings.getPackageName();
        click("preference_rate");
        ShadowDialog.getLatestDialog().findViewById(s.camera.s9.samsung.galaxy.R.id.rate).performClick();
        // getNextStartedActivity returns started intents in order and removes them, so each
        // assertion reads the intent of the click just before it.
        assertEquals(listing, shadowOf(settings).getNextStartedActivity().getDataString());
        click("preference_share");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps an ACTION_SEND intent inside a chooser under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click("preference_version");
        assertEquals(listing, shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals("v1.0(1)", fragment.findPreference("preference_version").getSummary());

        // Gives the reset a stored value to remove.
        prefs.edit().putString("preference_grid", "preference_grid_3x3").commit();
        click("preference_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("preference_grid"));
        // Reset finishes both the settings and the camera screens, and the camera then starts a
        // new CameraPreviewActivity.
        assertTrue(settings.isFinishing());
        assertTrue(camera.isFinishing());
        assertEquals(CameraPreviewActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
