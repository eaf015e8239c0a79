/*
 * Turns raw touches on the shutter button into a tap, a long press or a zoom drag, and reports
 * each to its own listener. A down posts a delayed runnable on a main-thread handler. If the
 * runnable fires before release, the state becomes long-pressed. A move past the touch slop
 * removes the runnable and switches to zooming. An up or cancel goes through endGesture, which
 * resets to idle and calls at most one listener for the gesture that ended. The state field is the
 * only link between the touch path and the runnable, so both run on the main thread.
 */
package com.jalravex.ads.omoshiroilib.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The shutter button. A tap takes a picture, a press held past the long-press timeout starts and
 * its release ends a burst, and a vertical drag zooms: one zoom step per 10 dp dragged upwards.
 */
public class TakePhotoButton extends ImageView {

    public interface ShutterListener {
        void onShutter();
    }

    public interface LongPressListener {
        void onLongPressStart();

        void onLongPressEnd();
    }

    public interface ZoomListener {
        void onZoom(float zoom);

        void onZoomEnd();
    }

    /**
     * Gesture states: IDLE between touches, PRESSED after a down until the timeout or the slop
     * decides, LONG_PRESSED once the delayed runnable ran, ZOOMING once a drag passed the slop.
     */
    private static final int IDLE = 0;
    private static final int PRESSED = 1;
    private static final int LONG_PRESSED = 2;
    private static final int ZOOMING = 3;

    /**
     * Bound to the main looper, so the long-press runnable runs on the same thread as onTouchEvent
     * and can change state without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on every down and removed when the drag passes the slop and in endGesture. If it
     * still runs, it promotes the press, so the later up reports onLongPressEnd instead of a
     * shutter.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            state = LONG_PRESSED;
            if (longPressListener != null) {
                longPressListener.onLongPressStart();
            }
        }
    };
    private final int touchSlop;
    /**
     * Ten dp in pixels. The zoom reported is the pixels dragged upwards divided by this, e.g. 60
     * px up at a 30 px step gives zoom 2.0.
     */
    private final float zoomStep;
    private ShutterListener shutterListener;
    private LongPressListener longPressListener;
    private ZoomListener zoomListener;
    private boolean touchEnabled = true;
    private int state = IDLE;
    /**
     * Y of the last down, the origin for the zoom distance.
     */
    private float downY;

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        zoomStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
    }

    public void setOnClickListener(ShutterListener listener) {
        shutterListener = listener;
    }

    public void setOnLongClickListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public void setScrollListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /** While false, touches are ignored; a press under way ends without a picture. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (!enabled) {
            // With tap false, endGesture resets the state and the pressed look, and a long press
            // or zoom under way still gets its end callback.
            endGesture(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down means this view gets no further events of that gesture.
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                state = PRESSED;
                setPressed(true);
                // If the up comes before the platform long-press timeout, endGesture removes the
                // runnable and the press counts as a tap.
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger is above where it went down, since screen Y grows
                // downwards.
                float up = downY - event.getY();
                // Only a press still undecided can turn into a zoom, and a long press ignores
                // movement. The slop counts in both directions, so a downward drag also ends the
                // press but zooms at 0.
                if (state == PRESSED && Math.abs(up) > touchSlop) {
                    handler.removeCallbacks(longPress);
                    state = ZOOMING;
                }
                if (state == ZOOMING && zoomListener != null) {
                    // The distance is the total since the down, not a delta, and downward
                    // positions clamp to 0, e.g. dragging back below the start reports 0.
                    zoomListener.onZoom(Math.max(0, up / zoomStep));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap only if neither the timeout fired nor the slop was passed.
                endGesture(state == PRESSED);
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture(false);
                break;
            default:
                break;
        }
        // Consumes every event while enabled, so the moves and the up of the same gesture keep
        // arriving here.
        return true;
    }

    /**
     * Common end of every gesture: removes the pending runnable, reads the state before resetting
     * it, then calls at most one listener. That is onShutter for a tap, otherwise the end callback
     * matching the state that ended. A plain press that is cancelled or disabled calls nothing.
     */
    private void endGesture(boolean tap) {
        handler.removeCallbacks(longPress);
        // Read before the reset, because the callbacks below depend on the state that ended.
        int ended = state;
        state = IDLE;
        setPressed(false);
        if (tap) {
            if (shutterListener != null) {
                shutterListener.onShutter();
            }
        } else if (ended == LONG_PRESSED && longPressListener != null) {
            longPressListener.onLongPressEnd();
        } else if (ended == ZOOMING && zoomListener != null) {
            zoomListener.onZoomEnd();
        }
    }
}
