/*
 * Tests BubbleSeekBar set up like the camera's zoom bar. It checks that a touch far from the thumb
 * is ignored unless touchToSeek is on, and that dragging moves and clamps the progress and reports
 * it to the listener. It also checks that release snaps to the nearest section and that only the
 * custom section texts are drawn. touch() sends events at y 10.
 */
package com.jalravex.ads.omoshiroilib.ui.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleSeekBarTest {

    private static boolean touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        boolean handled = view.onTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void dragMovesProgressSnapsToSectionsAndDrawsCustomTexts() {
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        // the zoom bar as the camera screen sets it up: 0.0 to 3.0 in 30 sections
        bar.max = 3;
        bar.sectionCount = 30;
        bar.showSectionText = true;
        bar.sectionTextPosition = BubbleSeekBar.TEXT_POSITION_BELOW_SECTION_MARK;
        bar.autoAdjustSectionMark = true;
        bar.floatType = true;
        bar.applyConfig();
        bar.measureBubble();
        // Custom texts exist only for sections 0, 10, 20 and 30, giving the labels "0.0" to "3.0".
        bar.setCustomSectionTextArray(() -> {
            SparseArray<String> texts = new SparseArray<>();
            for (int i = 0; i <= 30; i += 10) {
                texts.put(i, (i / 10) + ".0");
            }
            return texts;
        });
        List<Float> reported = new ArrayList<>();
        bar.setOnProgressChangedListener(reported::add);
        // Width is fixed at 400; the height is left unspecified so the bar picks its own.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());

        // far from the thumb, without touchToSeek: not taken
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 300));
        assertEquals(0f, bar.getProgressFloat(), 0f);

        bar.touchToSeek = true;
        // The down at x 200 puts the thumb near the middle (1.5, first report). The move to x 1000
        // goes past the track and stops at max 3.0. The move back to x 203 lands just past 1.5,
        // and the release snaps to section 15 of 30, which is 1.5.
        touch(bar, MotionEvent.ACTION_DOWN, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 1000);
        touch(bar, MotionEvent.ACTION_MOVE, 203);
        touch(bar, MotionEvent.ACTION_UP, 203);
        // released between sections: snapped to the nearest one
        assertEquals(1.5f, bar.progress, 1e-5f);
        // The integer progress of a float 1.5 is 2, so it is rounded rather than cut off.
        assertEquals(2, bar.getProgress());
        assertEquals(1.5f, reported.get(0), 0f);
        assertEquals(3.0f, reported.get(1), 0f);
        // The last report is the snapped value, not the raw drag position.
        assertEquals(1.5f, reported.get(reported.size() - 1), 0f);

        List<String> texts = new ArrayList<>();
        // Only this drawText overload is overridden, so the list collects only text drawn through
        // it, in drawing order.
        bar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals("[0.0, 1.0, 2.0, 3.0]", texts.toString());
    }
}
