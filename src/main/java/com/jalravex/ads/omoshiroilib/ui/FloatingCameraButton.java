/*
 * Moves a shutter button by dragging and fires a click on a short tap. ACTION_DOWN records the
 * finger's raw screen position and the current translation. ACTION_MOVE turns into a drag once the
 * finger travels past the touch slop, then sets the translation to the start value plus the
 * finger's travel, held inside the parent. ACTION_UP reports a click only if no drag began. The
 * setting is read again on attach and each time the window becomes visible.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A round shutter that floats over the preview and can be dragged anywhere inside its parent. It
 * is shown only while the setting preference_floating_camera_button is on.
 */
public class FloatingCameraButton extends ImageView {

    public interface FloatingClickListener {
        void onFloatingClick();
    }

    /**
     * Scaled system distance in pixels that a finger may wander before a touch counts as a drag.
     */
    private final int touchSlop;
    private FloatingClickListener listener;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Translation at ACTION_DOWN. Drags add to it, so the button keeps its offset from the last
     * drag.
     */
    private float startX;
    private float startY;

    public FloatingCameraButton(Context context) {
        this(context, null);
    }

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFloatingCBClickListener(FloatingClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPerSetting();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The setting is read again on return to the screen, so a change made elsewhere shows
        // without rebuilding the view.
        if (visibility == VISIBLE) {
            showPerSetting();
        }
    }

    private void showPerSetting() {
        boolean on = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("preference_floating_camera_button", false);
        setVisibility(on ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the view moves, unlike view-relative
                // ones, which would shift under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example: with a slop of 16 px, a travel of (10, 10) is about 14.1 and stays a
                // tap, while (12, 12) is about 17 and starts a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A drag takes away the click, so moving the button never takes a picture.
                if (!dragging && listener != null) {
                    listener.onFloatingClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later move and up events
        // reach this view.
        return true;
    }

    /** Sets the translation, kept so the button stays inside its parent. */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        if (parent != null) {
            // Example: parent width 1080 with the button laid out at left 900 and right 1060
            // limits translationX to the range from -900 to 20.
            translationX = Math.max(-getLeft(),
                    Math.min(parent.getWidth() - getRight(), translationX));
            translationY = Math.max(-getTop(),
                    Math.min(parent.getHeight() - getBottom(), translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
