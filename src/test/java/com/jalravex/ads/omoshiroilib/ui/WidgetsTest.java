/*
 * Robolectric tests of two widgets placed in a bare Activity. The first is the sticker list, where
 * a tap selects an item and a second tap clears it. The second is the floating shutter button,
 * which shows or hides from a stored setting and tells a tap from a drag. layout() forces a
 * 400x400 measure and layout pass so that children exist and positions can be checked. touch()
 * sends MotionEvents straight to onTouchEvent.
 */
package com.jalravex.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void layout(View view) {
        // An exact 400x400 pass is needed before the RecyclerView creates rows for getChildAt; it
        // is repeated after each click so the rebound row shows the new selection state.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    @Test
    public void stickerTapSelectsAndASecondTapClears() {
        List<String> events = new ArrayList<>();
        StickerListAdapter adapter = new StickerListAdapter(activity,
                new ArrayList<>(Arrays.asList("sticker/A/a01.png", "sticker/A/a02.png")));
        adapter.showingAssets = true;
        adapter.setOnItemClickListener(new StickerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                events.add("item " + position);
            }

            @Override
            public void onClear() {
                events.add("clear");
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // Child 1 is the second sticker, reported as position 1.
        list.getChildAt(1).performClick();
        layout(list);
        assertTrue(list.getChildAt(1).isSelected());
        list.getChildAt(1).performClick();
        layout(list);
        assertFalse(list.getChildAt(1).isSelected());
        // The second tap on the same item reports clear instead of another item event.
        assertEquals("[item 1, clear]", events.toString());
    }

    @Test
    public void floatingButtonShowsPerSettingAndTapsButNotDragsShoot() {
        FrameLayout root = new FrameLayout(activity);
        FloatingCameraButton button = new FloatingCameraButton(activity);
        root.addView(button, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With the setting not yet stored, the button stays hidden.
        assertEquals(View.GONE, button.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("preference_floating_camera_button", true).commit();
        // The visibility is only updated when the button is attached again after the setting is
        // written, which is why it is removed and re-added here.
        root.removeView(button);
        root.addView(button, new FrameLayout.LayoutParams(100, 100));
        assertEquals(View.VISIBLE, button.getVisibility());
        layout(root);

        int[] clicks = {0};
        button.setOnFloatingCBClickListener(() -> clicks[0]++);
        // A down and an up at the same point count as one click. The down, move and up to (150,
        // 1000) count as a drag and do not click. The drag moves the button by 100 in x (150 -
        // 50). In y it asks for 950 but stops at 300, which is the 400 root height minus the 100
        // button height.
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_MOVE, 150, 1000);
        touch(button, MotionEvent.ACTION_UP, 150, 1000);
        assertEquals(1, clicks[0]);
        assertEquals(100, button.getTranslationX(), 0);
        assertEquals(300, button.getTranslationY(), 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and the meta state is 0; the event is recycled once the
        // view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
