package com.jalravex.ads.omoshiroilib.glessential;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for the GL root view of the renderer, which is not rebuilt here: a plain SurfaceView
 * whose queued events run in order on the main thread, in place of a GL thread.
 */
public class GLRootView {
    private final SurfaceView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSpreadHeightListener spreadHeightListener;
    private boolean paused;

    public GLRootView(Context context) {
        this.view = new SurfaceView(context);
    }

    public View getView() {
        return view;
    }

    public SurfaceHolder getHolder() {
        return view.getHolder();
    }

    public void queueEvent(Runnable event) {
        handler.post(event);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Kept for the renderer, which reports how far a wide preview spreads past the view. */
    public void setOnSpreadHeightListener(OnSpreadHeightListener listener) {
        this.spreadHeightListener = listener;
    }

    public interface OnSpreadHeightListener {
        void onSpreadHeight(int expectOffset);
    }
}
