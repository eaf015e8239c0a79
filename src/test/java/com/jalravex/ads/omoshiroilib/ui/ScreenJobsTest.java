/*
 * Drives the camera screen's drawers, pro mode, gallery thumbnail, device turn and first start
 * through its views, helpers borrowed from CaptureJobsTest, and LocalServer for network replies.
 * Lists are laid out and clicked by tapItem, which works without a shown window. Results are read
 * from the renderer's filter state, adapter selections, camera parameters, preferences, started
 * intents and dialogs. Each test runs setUp first, and launch must come before anything reads the
 * activity field.
 */
package com.jalravex.ads.omoshiroilib.ui;

import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.idleFor;
import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.saved;
import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.swipe;
import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.tap;
import static com.jalravex.ads.omoshiroilib.ui.CaptureJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.donkingliang.imagesingleselector.ShowProductionImageActivity;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryFilterChain;
import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;
import com.jalravex.ads.omoshiroilib.sticker.StickerItem;
import com.jalravex.ads.omoshiroilib.testing.Device;
import com.jalravex.ads.omoshiroilib.testing.LocalServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Drawers, pro mode, gallery, orientation and first start, run from the screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    private CameraPreviewActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        Device.setUp();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        activity = Device.launch().get();
    }

    /** Taps item i of a list, laying the list out first. */
    static void tapItem(RecyclerView list, int i) {
        // The list gets a fixed 1080 x 400 size, since a RecyclerView with no size binds no item
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollToPosition(i);
        // The second layout binds the scrolled-to item; without it
        // findViewHolderForAdapterPosition can return null for items past the first screen.
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterDrawerSetsTheFilterAndClearsAnEffect_theEffectNameClearsIt() throws Exception {
        launch();
        // The local effect catalog fills after launch, so the test waits for its 8 entries before
        // tapping one.
        LocalServer.idleMainLooperUntil(() -> EffectCatalog.localEffects.size() == 8);
        activity.effectButton.performClick();
        tapItem(activity.localEffectList, 1);
        assertTrue(activity.effectSelected);

        activity.filterButton.performClick();
        assertEquals(View.VISIBLE, activity.filterList.getVisibility());
        tapItem(activity.filterList, 2);
        // Item 2 selects FilterType.values()[2], so item positions follow the enum order.
        assertEquals(FilterType.values()[2], activity.glRender.filterType);
        assertTrue(activity.filterSelected);
        // Choosing a filter clears a selected effect.
        assertFalse(activity.effectSelected);
        // Item 0 is FilterType.NONE and clears filterSelected.
        tapItem(activity.filterList, 0);
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertFalse(activity.filterSelected);

        tapItem(activity.filterList, 3);
        // A click on the effect name text also clears a filter picked just before it.
        activity.effectNameText.performClick();
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertFalse(activity.filterSelected);
    }

    @Test
    public void effectDrawerAppliesTheFolderChain_bothListsShareOneSelection() throws Exception {
        // An online effect folder with a type file is made before launch, so the catalog lists
        // exactly one online effect.
        File online = new File(EffectPaths.getOnlineEffectDir(), "spark");
        online.mkdirs();
        try (FileWriter type = new FileWriter(new File(online, "type"))) {
            type.write("5");
        }
        launch();
        activity.effectButton.performClick();
        LocalServer.idleMainLooperUntil(() -> EffectCatalog.onlineEffects.size() == 1);
        idleFor(100);
        assertEquals(View.VISIBLE, activity.localEffectList.getVisibility());
        assertEquals(View.VISIBLE, activity.onlineEffectList.getVisibility());

        int directory = 0;
        // Scans for the first local effect of type 3, whose selection builds a
        // DirectoryFilterChain.
        while (EffectCatalog.localEffects.get(directory).type != 3) {
            directory++;
        }
        tapItem(activity.localEffectList, directory);
        assertTrue(activity.glRender.filterGroup instanceof DirectoryFilterChain);
        assertEquals(directory, ((com.jalravex.ads.omoshiroilib.effect.LocalEffectAdapter)
                activity.localEffectList.getAdapter()).selectedPosition);

        tapItem(activity.onlineEffectList, 0);
        // Picking an online effect sets the local list's selection to -1, so the two lists never
        // show a selection at the same time.
        assertEquals(-1, ((com.jalravex.ads.omoshiroilib.effect.LocalEffectAdapter)
                activity.localEffectList.getAdapter()).selectedPosition);
        // The online effect builds a group of 2 filters.
        assertEquals(2, activity.glRender.filterGroup.getFilters().size());
        tapItem(activity.localEffectList, 0);
        // Picking local item 0 clears the online selection and leaves no effect selected.
        assertEquals(-1, ((com.jalravex.ads.omoshiroilib.download.OnlineEffectAdapter)
                activity.onlineEffectList.getAdapter()).selectedPosition);
        assertFalse(activity.effectSelected);
    }

    @Test
    public void stickerDrawerAddsAndDeletesStickers_aDownloadedPackShowsItsFiles() throws Exception {
        launch();
        activity.stickerButton.performClick();
        assertEquals(View.VISIBLE, activity.stickerList.getVisibility());
        // Item 0 adds one sticker to the view's bank.
        tapItem(activity.stickerList, 0);
        assertEquals(1, activity.stickerView.getBank().size());
        StickerItem sticker = activity.stickerView.getBank().values().iterator().next();
        float[] corners = sticker.corners();
        long down = android.os.SystemClock.uptimeMillis();
        // A down and up at the point given by the sticker's first two corner values removes it.
        touch(activity.stickerView, MotionEvent.ACTION_DOWN, corners[0], corners[1], down);
        touch(activity.stickerView, MotionEvent.ACTION_UP, corners[0], corners[1], down);
        assertEquals(0, activity.stickerView.getBank().size());

        // A zip with a folder entry and two PNG entries is served as the heart pack.
        byte[] pack = com.jalravex.ads.omoshiroilib.util.FileUtilsTest.zip(
                "heart/", null, "heart/h01.png", "PNG", "heart/h02.png", "PNG");
        try (LocalServer server = new LocalServer().serve("/camera_emoji/heart.zip", 200, pack)) {
            // Tab 4 downloads the pack from the local server; the test polls until the list shows
            // its two files.
            tapItem(activity.stickerTabList, 4);
            LocalServer.idleMainLooperUntil(() -> activity.stickerList.getAdapter().getItemCount() == 2);
        }
        assertEquals(2, activity.stickerList.getAdapter().getItemCount());
        // After the download the list shows files instead of asset stickers.
        assertFalse(((StickerListAdapter) activity.stickerList.getAdapter()).showingAssets);
    }

    /** An open pro-mode row shows whole, at its full height, between the value text and the tabs. */
    private void assertRowShowsWhole(View row, int height) {
        // The 20 ms idle lets the row settle before its size and position are read.
        idleFor(20);
        assertEquals(height, row.getHeight());
        assertTrue(row.getTop() >= activity.valueText.getBottom());
        assertTrue(row.getBottom() <= ((View) activity.tabOne.getParent()).getTop());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void proModeTabsStoreTheirPickSetItOnTheCameraAndLabelIt() throws Exception {
        launch();
        Camera.Parameters camera = activity.cameraEngine.cameraController.camera.getParameters();
        // Each mode gets two values, so list item 1 is always the non-default one that a tap must
        // apply.
        camera.set("scene-mode-values", "auto,night");
        camera.set("whitebalance-values", "auto,daylight");
        camera.set("effect-values", "none,mono");
        camera.set("iso-values", "auto,ISO400");
        camera.set("focus-mode-values", "auto,macro");
        camera.set("zoom-supported", "true");
        camera.set("max-zoom", "2");
        camera.set("zoom-ratios", "100,200,300");
        activity.proModeButton.performClick();
        idleFor(500);
        assertTrue(activity.proModeButton.isSelected());
        assertEquals(View.INVISIBLE, activity.beautyButton.getVisibility());

        Object[][] tabs = {
                {activity.tabOne, activity.tabOnePanel, "preference_scene", "scene-mode", "night", "Night"},
                {activity.tabTwo, activity.tabTwoPanel, "preference_white_balance", "whitebalance", "daylight", "Daylight"},
                {activity.tabThree, activity.tabThreePanel, "preference_color", "effect", "mono", "Mono"},
                {activity.tabFour, activity.tabFourPanel, "preference_iso", "iso", "ISO400", "ISO 400"},
                {activity.tabSix, activity.tabSixPanel, "preference_focus_mode", "focus-mode", "macro", "Macro"}};
        for (Object[] tab : tabs) {
            ((View) tab[0]).performClick();
            assertEquals(View.VISIBLE, ((View) tab[1]).getVisibility());
            assertRowShowsWhole((View) tab[1], 144);
            tapItem((RecyclerView) tab[1], 1);
            // The stored preference need only end with the value, so a prefix on the stored string
            // is allowed.
            assertTrue(prefs.getString((String) tab[2], "").endsWith((String) tab[4]));
            assertEquals(tab[4], activity.cameraEngine.cameraController.camera.getParameters().get((String) tab[3]));
            // The label may differ from the raw value, for example "ISO400" shows as "ISO 400".
            assertEquals(tab[5], activity.valueText.getText().toString());
        }
        activity.tabFive.performClick();
        assertEquals(View.VISIBLE, activity.bubbleSeekBar.getVisibility());
        // The zoom bar is measured with free height so its natural height can be compared with its
        // laid-out height.
        activity.bubbleSeekBar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertRowShowsWhole(activity.bubbleSeekBar, activity.bubbleSeekBar.getMeasuredHeight());
        long down = android.os.SystemClock.uptimeMillis();
        // Scans right from x 0 until a down event lands on the thumb, which onTouchEvent reports
        // by returning true.
        for (int x = 0; !activity.bubbleSeekBar.onTouchEvent(MotionEvent.obtain(down, down,
                MotionEvent.ACTION_DOWN, x, 10, 0)); x++) {
            assertTrue(x < activity.bubbleSeekBar.getWidth());
        }
        // Dragging to the right edge selects the top zoom index, 2 here, which the label shows as
        // "2.0".
        touch(activity.bubbleSeekBar, MotionEvent.ACTION_MOVE, activity.bubbleSeekBar.getWidth(), 10, down);
        touch(activity.bubbleSeekBar, MotionEvent.ACTION_UP, activity.bubbleSeekBar.getWidth(), 10, down);
        assertEquals(2, activity.cameraEngine.cameraController.camera.getParameters().getZoom());
        assertEquals("2.0", activity.valueText.getText().toString());
        // A real 3.3 s wait then an idle lets the bar's hide timer run.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.bubbleSeekBar.getVisibility());

        activity.proPanel.performClick();
        idleFor(200);
        assertFalse(activity.proModeButton.isSelected());
        // Leaving pro mode sets scene-mode back to auto.
        assertEquals("auto", activity.cameraEngine.cameraController.camera.getParameters().get("scene-mode"));

        View preview = activity.glRootView.getView();
        // A swipe up the preview hides the controls and shows the local effect list; a swipe down
        // shows the controls again.
        swipe(preview, 150, 400, 150, 50);
        assertTrue(activity.controlsHidden);
        assertEquals(View.VISIBLE, activity.localEffectList.getVisibility());
        swipe(preview, 150, 50, 150, 400);
        assertFalse(activity.controlsHidden);
    }

    @Test
    public void thumbnailOpensTheViewerNewestFirst_orThePictureListWhenThereIsNone() throws Exception {
        launch();
        activity.thumbnailView.performClick();
        // With no pictures yet, the thumbnail opens the picture list.
        assertEquals(ImageProductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity.takePhotoButton);
        File first = new File(CaptureJobsTest.cameraDir(), saved(".jpg")[0]);
        // The date_added column holds whole seconds, so a wait of more than a second gives the two
        // pictures different times and a fixed newest-first order.
        Thread.sleep(1100);
        tap(activity.takePhotoButton);
        activity.thumbnailView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("select_position", -1));
        assertEquals(2, com.donkingliang.imagesingleselector.entry.ViewerPaths.paths.size());
        // The viewer opens at position 0, the newest; the first picture taken is at index 1.
        assertEquals(first.getPath(), com.donkingliang.imagesingleselector.entry.ViewerPaths.paths.get(1));
    }

    @Test
    public void deviceTurnRotatesTheControlsAndStickersAndIsStored() throws Exception {
        launch();
        activity.stickerButton.performClick();
        tapItem(activity.stickerList, 0);
        // The listener is private, so reflection calls it as a turn of the device to 90 degrees
        // would.
        java.lang.reflect.Field listener = CameraPreviewActivity.class.getDeclaredField("orientationListener");
        listener.setAccessible(true);
        ((android.view.OrientationEventListener) listener.get(activity)).onOrientationChanged(90);
        idleFor(400);
        // The rotation is taken modulo 360 so that -90 and 270 compare equal.
        assertEquals(270f, (activity.switchCameraButton.getRotation() + 360) % 360, 0.01f);
        assertEquals(270f, activity.stickerView.getBank().values().iterator().next().rotation, 0.01f);
        // The turn is stored as 90 under camera_orientation.
        assertEquals(90, prefs.getInt("camera_orientation", 0));
    }

    @Test
    public void firstStartOffersNotifications_checksStorage_andEnforcesTheRemotePackageName() throws Exception {
        byte[] config = "{\"pkg_name\":\"other.package\"}".getBytes();
        // The server answers the remote config with a package name other than the app's own.
        try (LocalServer server = new LocalServer().serve("/s_camera_cloud_cfg.txt", 200, config)) {
            com.jalravex.ads.omoshiroilib.util.NetworkUtil.checkCounter = 3;
            launch();
            // The config is fetched in the background, so the test polls until pkg_name is stored.
            LocalServer.idleMainLooperUntil(() -> prefs.contains("pkg_name"));
        }
        assertEquals("other.package", prefs.getString("pkg_name", null));
        // A mismatched package name kills the process.
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(prefs.getBoolean("has_tf_card", true));

        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // One dialog button, found by raw id, closes the dialog, turns push on and starts
        // NotificationService.
        notice.findViewById(2131558613).performClick();
        assertFalse(notice.isShowing());
        assertTrue(prefs.getBoolean("preference_notification_push", false));
        assertEquals(com.jalravex.ads.omoshiroilib.service.NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Setting this flag makes the next launch show the dialog again; its other button turns
        // push off.
        prefs.edit().putBoolean("show_notification_dialog", true).commit();
        launch();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2131558614).performClick();
        assertFalse(prefs.getBoolean("preference_notification_push", true));
    }
}
