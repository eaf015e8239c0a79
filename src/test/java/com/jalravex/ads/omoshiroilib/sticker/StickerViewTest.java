/*
 * Robolectric tests of StickerView touch handling and StickerItem geometry. A sticker added to a
 * 400 by 400 view is centred at 200, and a drag moves its centre by the finger's offset. A tap on
 * a sticker's top-left delete corner deletes it only when that sticker is already active;
 * otherwise the tap just makes it active.
 */
package com.jalravex.ads.omoshiroilib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Returns whether the view took the down event; the move and up go to toX and toY, so a tap
     * without motion passes the same point three times.
     */
    private static boolean tap(StickerView view, float x, float y, float toX, float toY) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = view.onTouchEvent(down);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
        return taken;
    }

    @Test
    public void dragMovesTouchedStickerAndItsCornerDeletesIt() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        int[] deletes = {0};
        view.setOnDeleteSticker(() -> deletes[0]++);
        view.addSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        StickerItem first = view.getBank().get(0);
        assertEquals(200, first.centerX, 0);

        // Dragging from (200, 200) to (100, 100) moves the centre by -100 on both axes, which puts
        // the 100 by 50 sticker between x 50 and 150 and between y 75 and 125.
        tap(view, 200, 200, 100, 100);
        assertEquals(100, first.centerX, 0);
        assertEquals(100, first.centerY, 0);

        view.addSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // a tap on the first sticker's delete corner (50, 75) while the second is active only
        // makes the first active; a second tap deletes it
        tap(view, 50, 75, 50, 75);
        assertEquals(2, view.getBank().size());
        tap(view, 50, 75, 50, 75);
        assertEquals(1, deletes[0]);
        assertFalse(view.getBank().containsValue(first));

        // With no active sticker, the first tap on the second sticker's corner at (150, 175), its
        // centre (200, 200) less half its size, only activates it, and the second tap deletes it.
        view.clearActiveSticker();
        tap(view, 150, 175, 150, 175);
        assertEquals(1, view.getBank().size());
        tap(view, 150, 175, 150, 175);
        assertEquals(2, deletes[0]);
        assertTrue(view.getBank().isEmpty());
    }

    @Test
    public void rotateTurnsAboutTheCentre() {
        // 100 by 50 centred at (200, 200), so the delete corner starts at (150, 175).
        StickerItem item = new StickerItem(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888),
                200, 200, 1);
        // After a quarter turn the sticker is 50 wide and 100 tall: (200, 240) lies inside, (240,
        // 200) lies outside, and the corner has moved to (225, 150).
        item.rotate(90);
        assertTrue(item.contains(200, 240));
        assertFalse(item.contains(240, 200));
        assertTrue(item.hitsDeleteCorner(225, 150, 2));
        // Turning back by -90 returns the corner to (150, 175).
        item.rotate(-90);
        assertTrue(item.hitsDeleteCorner(150, 175, 2));
    }
}
