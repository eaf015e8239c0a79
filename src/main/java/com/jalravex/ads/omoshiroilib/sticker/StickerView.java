/*
 * Keeps placed stickers in an insertion-ordered map and draws them oldest first, so later ones sit
 * on top. The active one gets a frame and a red cross on its top-left corner. ACTION_DOWN picks
 * either that delete corner or the topmost sticker under the finger. ACTION_MOVE drags it, and
 * ACTION_UP deletes only when both down and up hit the corner.
 */
package com.jalravex.ads.omoshiroilib.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layer of stickers over the preview. A drag moves the sticker under the finger and makes it
 * the active one; the active one has a frame and a delete corner, and a tap on that corner
 * removes it.
 */
public class StickerView extends View {

    public interface OnDeleteStickerListener {
        void onDelete();
    }

    /**
     * Keys come from nextId, which only grows; insertion order is the draw order and, read
     * backwards, the hit-test order.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private OnDeleteStickerListener deleteListener;
    private int nextId;
    private StickerItem active;
    private boolean dragging;
    private boolean deletePressed;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 12 * density;
        framePaint.setStrokeWidth(2 * density);
    }

    /** Adds a sticker in the middle, at most half the view wide, and makes it the active one. */
    public void addSticker(Bitmap bitmap) {
        // Before layout the width is 0, so the sticker keeps its own size. Otherwise a 1000 px
        // bitmap in a 1080 px view gets min(1, 540/1000) = 0.54, and bitmaps under half the view
        // width stay at 1.
        float scale = getWidth() > 0 ? Math.min(1f, getWidth() / 2f / bitmap.getWidth()) : 1f;
        active = new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f, scale);
        bank.put(nextId++, active);
        invalidate();
    }

    public void clearActiveSticker() {
        active = null;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void setOnDeleteSticker(OnDeleteStickerListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.getMatrix(), bitmapPaint);
        }
        if (active == null) {
            return;
        }
        float[] p = active.corners();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 8; i += 2) {
            // Taking the index modulo 8 closes the frame: the fourth line runs from (x3, y3) back
            // to (x0, y0).
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        framePaint.setColor(Color.RED);
        framePaint.setStyle(Paint.Style.FILL);
        // The marker sits on corners()[0], the point hitsDeleteCorner tests, so the drawn and
        // tappable spots match.
        canvas.drawCircle(p[0], p[1], cornerRadius, framePaint);
        framePaint.setColor(Color.WHITE);
        float arm = cornerRadius / 2;
        canvas.drawLine(p[0] - arm, p[1] - arm, p[0] + arm, p[1] + arm, framePaint);
        canvas.drawLine(p[0] - arm, p[1] + arm, p[0] + arm, p[1] - arm, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner is checked before the stickers, so it wins where it overlaps another
                // sticker, and a down here starts no drag.
                if (active != null && active.hitsDeleteCorner(x, y, cornerRadius)) {
                    deletePressed = true;
                    return true;
                }
                StickerItem touched = stickerAt(x, y);
                if (touched == null) {
                    // Touches beside the stickers go on to the preview below.
                    return false;
                }
                active = touched;
                dragging = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves apply deltas from the last point, so the sticker keeps its offset under
                // the finger rather than jumping to it.
                if (dragging) {
                    active.moveBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The up must land on the corner too, so sliding off the corner before lifting
                // cancels the delete.
                if (deletePressed && active != null
                        && active.hitsDeleteCorner(x, y, cornerRadius)) {
                    deleteActive();
                }
                deletePressed = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                deletePressed = false;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** The topmost sticker under the point, or null. */
    private StickerItem stickerAt(float x, float y) {
        // The copy allows a backwards walk; the newest sticker, drawn last, is found first.
        List<StickerItem> items = new ArrayList<>(bank.values());
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    private void deleteActive() {
        // Stickers are matched by identity, and the loop breaks right after remove, since
        // iterating on would throw ConcurrentModificationException.
        for (Map.Entry<Integer, StickerItem> entry : bank.entrySet()) {
            if (entry.getValue() == active) {
                bank.remove(entry.getKey());
                break;
            }
        }
        active = null;
        invalidate();
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }
}
