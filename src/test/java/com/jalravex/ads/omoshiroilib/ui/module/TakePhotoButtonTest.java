/*
 * Tests of the shutter button's touch gestures. Each listener callback is added to events as a
 * string, so each test compares the full ordered sequence. touch() sends an event at x 50 and
 * returns whether onTouchEvent handled it. waitPastLongPress() moves the main looper clock 50 ms
 * past the system long-press timeout.
 */
package com.jalravex.ads.omoshiroilib.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoButtonTest {

    private final List<String> events = new ArrayList<>();
    private TakePhotoButton button;

    @Before
    public void setUp() {
        button = new TakePhotoButton(RuntimeEnvironment.getApplication());
        button.setOnClickListener(() -> events.add("shutter"));
        button.setOnLongClickListener(new TakePhotoButton.LongPressListener() {
            @Override
            public void onLongPressStart() {
                events.add("long start");
            }

            @Override
            public void onLongPressEnd() {
                events.add("long end");
            }
        });
        button.setScrollListener(new TakePhotoButton.ZoomListener() {
            @Override
            public void onZoom(float zoom) {
                events.add("zoom " + zoom);
            }

            @Override
            public void onZoomEnd() {
                events.add("zoom end");
            }
        });
    }

    private boolean touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        boolean handled = button.onTouchEvent(event);
        event.recycle();
        return handled;
    }

    private static void waitPastLongPress() {
        Shadows.shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    }

    @Test
    public void upwardDragZoomsAndNeitherShootsNorBursts() {
        // density 1 here: one zoom step per 10 px
        touch(MotionEvent.ACTION_DOWN, 200);
        // Moving up 50 px from y 200 gives zoom 5.0 (50 / 10).
        touch(MotionEvent.ACTION_MOVE, 150);
        // Moving below the start reports 0.0, not a negative zoom. Because a drag has happened,
        // the wait and the release report no long press and no shutter, only the end of the zoom.
        touch(MotionEvent.ACTION_MOVE, 260);
        waitPastLongPress();
        touch(MotionEvent.ACTION_UP, 260);
        assertEquals("[zoom 5.0, zoom 0.0, zoom end]", events.toString());
    }

    @Test
    public void disabledTouchIsIgnoredAndEndsAHeldPress() {
        touch(MotionEvent.ACTION_DOWN, 200);
        // The held press fires long start once the timeout passes; disabling touch then ends it
        // with long end.
        waitPastLongPress();
        button.setTouchEnabled(false);
        // While touch is disabled, each event returns false and adds nothing to events, even after
        // another long-press wait.
        assertFalse(touch(MotionEvent.ACTION_UP, 200));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200));
        assertFalse(touch(MotionEvent.ACTION_UP, 200));
        waitPastLongPress();
        assertEquals("[long start, long end]", events.toString());
    }
}
