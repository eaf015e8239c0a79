/*
 * Drives capture and camera controls through the camera screen's own views and keys, then checks
 * the results. Results are read from JPEG and MP4 files in the camera folder, the media scanner's
 * saved paths, the camera's parameters, preferences and toasts. Static helpers build touches,
 * taps, swipes and file listings on the main looper; ScreenJobsTest reuses them. The nested
 * PhoneCamera shadow adds a camera that can be made to fail and that delivers real JPEGs. Each
 * test runs setUp first, and launch must come before anything reads the activity field.
 */
package com.jalravex.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.media.AudioManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import com.jalravex.ads.omoshiroilib.screenshot.ScreenshotUtils;
import com.jalravex.ads.omoshiroilib.testing.Device;
import com.jalravex.ads.omoshiroilib.testing.LocalServer;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Capture and camera controls, run from the camera screen's own controls. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    private CameraPreviewActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        // PhoneCamera.failing is static, so it is reset here; otherwise a test that sets it would
        // leave the camera failing for the next test.
        PhoneCamera.failing = false;
        Device.setUp();
        // Tests write settings here before launch, so the screen reads them as it starts.
        prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private void launch() {
        activity = Device.launch().get();
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock by the given time, running work posted for that span,
        // so delayed steps run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A fling across the preview, from (x0, y) to (x1, y). */
    static void swipe(View view, float x0, float y0, float x1, float y1) {
        // One down time is shared by all three events, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x0, y0, down);
        // The short idles give the move and up events later event times than the down event.
        idleFor(10);
        // The move goes to the midpoint: a swipe from (300, 200) to (20, 200) passes (160, 200).
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, down);
        idleFor(10);
        touch(view, MotionEvent.ACTION_UP, x1, y1, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y, long downTime) {
        // The event is built with metaState 0 and the current uptime as its event time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so a handler must not keep a reference to it.
        event.recycle();
    }

    static void tap(View view) {
        // Down and up share one timestamp, so the press is far shorter than the long-press timeout
        // and counts as a tap.
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10, now);
        touch(view, MotionEvent.ACTION_UP, 10, 10, now);
        // Running posted work makes click handlers and anything they post finish before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File cameraDir() {
        // The camera folder is derived from StorageHelper's storage path in the same way as for
        // the app's saves, so the listing sees the files the app writes.
        return StorageHelper.getCameraDir(new StorageHelper(org.robolectric.RuntimeEnvironment
                .getApplication()).getStoragePath());
    }

    static String[] saved(String extension) {
        // Only files whose names end in the extension are listed, for example ".jpg" or ".mp4".
        return cameraDir().list((folder, name) -> name.endsWith(extension));
    }

    private Camera.Parameters camera() {
        // The parameters are re-read on every call. Values set on a returned object reach the
        // camera only if that object is the camera's own, or if the app passes it back.
        return activity.cameraEngine.cameraController.camera.getParameters();
    }

    @Test
    public void shutterTapSavesAScannedPictureAndRefreshesTheThumbnail() throws Exception {
        launch();
        // The drawable is saved before the tap so that a change can be detected by identity.
        Drawable placeholder = activity.thumbnailView.getDrawable();
        tap(activity.takePhotoButton);

        String[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths()
                .contains(new File(cameraDir(), photos[0]).getPath()));
        // The thumbnail is replaced after the capture returns, so the test polls for up to 10 s
        // instead of asserting at once.
        LocalServer.idleMainLooperUntil(() -> activity.thumbnailView.getDrawable() != placeholder);
        assertNotSame(placeholder, activity.thumbnailView.getDrawable());
        // only the first capture of a lens and ratio saves a screenshot of the screen
        assertFalse(prefs.getBoolean("preference_send_info_rear_4x3", true));
        tap(activity.takePhotoButton);
        assertEquals(2, saved(".jpg").length);
        // Two pictures but still one screenshot file.
        assertEquals(1, new File(ScreenshotUtils.getRootDir(), "screen_shot").list().length);
    }

    @Test
    public void selfTimerCountsDownThenCaptures_aTapCancelsIt() throws Exception {
        // The timer setting is stored as the string "1".
        prefs.edit().putString("preference_timer", "1").apply();
        launch();
        tap(activity.takePhotoButton);
        // A raw view id shown while the countdown runs; no picture exists yet at this point.
        assertEquals(View.VISIBLE, activity.findViewById(2131558522).getVisibility());
        assertEquals(0, saved(".jpg").length);
        LocalServer.idleMainLooperUntil(() -> saved(".jpg").length == 1);
        assertEquals(1, saved(".jpg").length);

        // The first tap starts a new countdown; the second, before it ends, cancels it.
        tap(activity.takePhotoButton);
        tap(activity.takePhotoButton);
        assertEquals("Self-timer canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isTimerRunning());
        // A real 1.3 s wait then an idle: if the canceled countdown still captured, a second JPEG
        // would show up here.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved(".jpg").length);
    }

    @Test
    public void longPressTakesAPictureEvery900msWhileHeld_fiveAtMost() {
        launch();
        long down = SystemClock.uptimeMillis();
        touch(activity.takePhotoButton, MotionEvent.ACTION_DOWN, 10, 10, down);
        // Holding for the long-press timeout plus 1900 ms yields 3 pictures: the burst starts at
        // the timeout and then at +900 and +1800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1900));
        touch(activity.takePhotoButton, MotionEvent.ACTION_UP, 10, 10, down);
        // Idling 5 s after release shows that letting go stops the burst, since the count stays at
        // 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, saved(".jpg").length);

        down = SystemClock.uptimeMillis();
        // This press gets no up event, so only the burst's own cap ends it: 3 + 5 = 8 pictures
        // after 10 s.
        touch(activity.takePhotoButton, MotionEvent.ACTION_DOWN, 10, 10, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(8, saved(".jpg").length);
        assertFalse(CameraApplication.burstRunning);
    }

    @Test
    public void floatingShutterTakesAPictureWhenItsSettingIsOn() {
        prefs.edit().putBoolean("preference_floating_camera_button", true).apply();
        launch();
        assertEquals(View.VISIBLE, activity.floatingCameraButton.getVisibility());
        tap(activity.floatingCameraButton);
        assertEquals(1, saved(".jpg").length);
    }

    private void key(int keyCode) {
        // Only ACTION_DOWN is sent; the handlers under test act on the down event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volumeKeysFollowTheirSetting_backClosesTheDrawerFirst() {
        launch();
        Camera.Parameters camera = camera();
        // Zoom is made supported with 31 ratios, 100 to 400 in steps of 10, so max-zoom 30 indexes
        // the last one.
        camera.set("zoom-supported", "true");
        camera.set("max-zoom", "30");
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + i * 10);
        }
        camera.set("zoom-ratios", ratios.toString());
        // With no volume setting stored, volume down takes a picture.
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, saved(".jpg").length);

        prefs.edit().putString("preference_volume", "volume_zoom").apply();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Each key press moves the zoom index by one: two ups give 2, and one down brings it back
        // to 1.
        assertEquals(2, camera().getZoom());
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, camera().getZoom());

        prefs.edit().putString("preference_volume", "volume_record_video").apply();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(activity.videoRecording && activity.recording);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(activity.videoRecording || activity.recording);

        prefs.edit().putString("preference_volume", "volume_system_volume").apply();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The system stream is set to 5 so that one volume-down can be seen as a drop to 4.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // In system-volume mode the key changes volume only; the picture count stays at the 1 from
        // the first press.
        assertEquals(1, saved(".jpg").length);

        // The effect drawer is opened so that the first back press has a drawer to close.
        activity.effectButton.performClick();
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.controlsHidden);
        assertFalse(activity.isFinishing());
        // With the drawer closed, the second back press finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoModeRecordsIntoTheCameraFolder_flashTogglesTorch() throws Exception {
        launch();
        // Torch is added to the supported modes; in video mode the flash button toggles between
        // torch and off.
        camera().set("flash-mode-values", "off,auto,on,torch");
        activity.videoModeButton.performClick();
        assertTrue(activity.videoRecording);
        activity.flashButton.performClick();
        assertEquals("torch", camera().getFlashMode());
        activity.flashButton.performClick();
        assertEquals("off", camera().getFlashMode());

        tap(activity.takePhotoButton);
        assertTrue(activity.recording);
        tap(activity.takePhotoButton);
        assertFalse(activity.recording);
        // After the recording stops, 600 ms of looper time is advanced before polling for the
        // scanner to receive an .mp4 path.
        idleFor(600);
        LocalServer.idleMainLooperUntil(() -> ShadowMediaScannerConnection.getSavedPaths().stream()
                .anyMatch(path -> path.endsWith(".mp4")));
        // The scanned path must be the very file in the camera folder.
        assertEquals(new File(cameraDir(), saved(".mp4")[0]).getPath(),
                ShadowMediaScannerConnection.getSavedPaths().stream()
                        .filter(path -> path.endsWith(".mp4")).findFirst().get());

        // This tap starts a recording that leaving video mode then stops; it must not produce a
        // JPEG.
        tap(activity.takePhotoButton);
        activity.videoModeButton.performClick();
        assertFalse(activity.videoRecording);
        assertEquals(0, saved(".jpg").length);
        // leaving stopped that recording, so the next tap in video mode starts one
        activity.videoModeButton.performClick();
        tap(activity.takePhotoButton);
        assertTrue(activity.recording);
    }

    @Test
    public void lensSwitchesByButtonAndSideSwipe_stoppingARecording() throws Exception {
        launch();
        activity.switchCameraButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching opens camera id 1 and renders front-facing; the front lens shows the LED
        // toggle instead of the flash button.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.frontFacing);
        assertEquals(View.INVISIBLE, activity.flashButton.getVisibility());
        assertEquals(View.VISIBLE, activity.flashToggleButton.getVisibility());

        activity.videoModeButton.performClick();
        tap(activity.takePhotoButton);
        // A horizontal swipe on the preview from x 300 to 20 switches lenses, here back to camera
        // 0, and stops the running recording.
        swipe(activity.glRootView.getView(), 300, 200, 20, 200);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.glRender.frontFacing || activity.recording);
        assertEquals(View.INVISIBLE, activity.flashToggleButton.getVisibility());
        idleFor(600);
        // The recording cut short by the swipe is still saved as one .mp4.
        LocalServer.idleMainLooperUntil(() -> saved(".mp4").length == 1);
        assertEquals(1, saved(".mp4").length);
    }

    @Test
    public void rearFlashCyclesOffAutoOn_frontLedRaisesExposureToHalfTheMaximum() {
        launch();
        // The flash starts at off, so three clicks give auto, on, then back to off.
        String[] cycle = {"auto", "on", "off"};
        for (String mode : cycle) {
            activity.flashButton.performClick();
            assertEquals(mode, camera().getFlashMode());
        }
        activity.switchCameraButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the front lens the LED toggle raises exposure compensation to 3, and a second click
        // sets it back to 0.
        activity.flashToggleButton.performClick();
        assertEquals(3, camera().getExposureCompensation());
        activity.flashToggleButton.performClick();
        assertEquals(0, camera().getExposureCompensation());
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void ledWithoutACameraOnlyShowsAnError() {
        PhoneCamera.failing = true;
        // commit writes synchronously, so the front-lens default is stored before launch reads it.
        prefs.edit().putString("preference_default_camera", "default_front_camera").commit();
        launch();
        activity.flashToggleButton.performClick();
        // With the camera failing to open, the toggle only shows an "Error" toast and stays
        // unselected.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.flashToggleButton.isSelected());
    }

    /** A JPEG of the bitmap carrying the EXIF orientation, as a phone's camera writes it. */
    static byte[] jpeg(Bitmap bitmap, int exifOrientation) {
        try {
            // The bitmap is written to a temporary file because ExifInterface edits EXIF tags in a
            // file on disk.
            File file = File.createTempFile("picture", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The JPEG is written at quality 95 before the orientation tag is added.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            // saveAttributes rewrites the file with the new tag, so the bytes read next contain
            // it.
            exif.saveAttributes();
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A phone's camera: a new Parameters object on each read, and a real 40x30 JPEG whose EXIF
     * orientation is the rotation parameter. While failing, it can be neither opened nor read.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * Read by open and getParameters on each call, so a test can make the camera fail in the
         * middle of a run.
         */
        static boolean failing;
        @RealObject
        private Camera camera;

        @Implementation
        protected static Camera open(int id) {
            if (failing) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // When not failing, opening is left to ShadowCamera.
            return ShadowCamera.open(id);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            if (failing) {
                throw new RuntimeException("getParameters failed (empty parameters)");
            }
            // Copying the parameters through flatten and unflatten gives the caller a separate
            // object, as a phone does; changes to it reach the camera only when the app sets the
            // parameters back.
            Camera.Parameters copy = Camera.getEmptyParameters();
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // The rotation is read from ShadowCamera's own parameters, not from a copy.
            String rotation = super.getParameters().get("rotation");
            // For example, rotation "90" gives turn 1; a missing rotation gives turn 0.
            int turn = rotation == null ? 0 : Integer.parseInt(rotation) / 90;
            // Turns 0 to 3 map to EXIF orientation codes 1, 6, 3 and 8, that is 0, 90, 180 and 270
            // degrees. Only the JPEG callback is called, and it is called synchronously.
            jpeg.onPictureTaken(jpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                    new int[] {1, 6, 3, 8}[turn]), camera);
        }
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hdrTakesBracketedShotsAndSavesOnePicture_offWhileAStickerIsOn() throws Exception {
        launch();
        assertEquals(View.VISIBLE, activity.hdrButton.getVisibility());
        // Dialogs shown before the first HDR click are counted, so only new ones are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.hdrButton.performClick();
        assertTrue(activity.hdrButton.isSelected());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Turning HDR off and on again must not show the dialog a second time.
        activity.hdrButton.performClick();
        activity.hdrButton.performClick();
        assertTrue(activity.hdrButton.isSelected());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        tap(activity.takePhotoButton);
        // One shutter tap takes three bracketed shots at exposure 0, -4 and 4, saves one picture,
        // and returns the exposure to 0.
        assertEquals(java.util.Arrays.asList(0, -4, 4), activity.cameraEngine.cameraController.exposureValues);
        assertEquals(1, saved(".jpg").length);
        assertEquals(0, camera().getExposureCompensation());
        // the upright phone turns the rear lens's pictures by 90 degrees, HDR ones too
        String picture = new File(cameraDir(), saved(".jpg")[0]).getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture, bounds);
        int orientation = new ExifInterface(picture).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        // The bitmap is 40 x 30. If the EXIF tag turns it (6 or 8), the stored pixels stay
        // unturned and their height is 30; otherwise the pixels themselves were turned and their
        // width is 30.
        assertEquals(30, orientation == 6 || orientation == 8 ? bounds.outHeight : bounds.outWidth);

        activity.stickerView.addSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // updateStickerButton is called directly so the screen registers that a sticker is on.
        activity.updateStickerButton();
        // With a sticker on, the HDR click leaves HDR off.
        activity.hdrButton.performClick();
        assertFalse(activity.hdrButton.isSelected());
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void tapOnThePreviewSetsAFocusAreaAndOpensTheExposureBar() {
        launch();
        View preview = activity.glRootView.getView();
        tap(preview);
        // A tap on the preview sets one focus area, locks focus and opens the exposure bar.
        assertEquals(1, camera().getFocusAreas().size());
        assertTrue(activity.cameraEngine.focusLocked);
        assertEquals(View.VISIBLE, activity.findViewById(2131558547).getVisibility());
        ((SeekBar) activity.findViewById(2131558550)).setProgress(8);
        // Progress 8 sets exposure compensation 2.
        assertEquals(2, camera().getExposureCompensation());
        // From here getParameters throws, so the next exposure change fails.
        PhoneCamera.failing = true;
        ((SeekBar) activity.findViewById(2131558550)).setProgress(9);
        // The failure surfaces after 10 ms of looper time as the exposure_failed toast.
        idleFor(10);
        assertEquals(activity.getString(io.cyvodor.R.string.exposure_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beautyLevelsReachTheRendererAndAreStoredPerLens() {
        launch();
        activity.beautyButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(2131558543).getVisibility());
        // The renderer starts at beauty level 3 when nothing is stored yet.
        assertEquals(3, activity.glRender.beautyLevel);
        ((SeekBar) activity.findViewById(2131558546)).setProgress(5);
        assertEquals(5, activity.glRender.beautyLevel);
        // The level is stored only under the rear lens's key, since the rear lens is the one in
        // use.
        assertEquals(5, prefs.getInt("preference_rear_beauty_level", 0));
        assertFalse(prefs.contains("preference_front_beauty_level"));
        ((SeekBar) activity.findViewById(2131558546)).setProgress(0);
        // Level 0 turns beauty off entirely: filter NONE, level 0 and no beauty filter in the
        // group.
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertEquals(0, activity.glRender.beautyLevel);
        assertNull(activity.glRender.filterGroup.getBeautyFilter());
    }
}
