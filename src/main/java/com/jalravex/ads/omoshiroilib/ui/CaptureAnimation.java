package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The self-timer overlay: large digits in the middle counting the whole seconds left until the
 * picture, gone when the time is reached.
 */
public class CaptureAnimation extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private long endTime;

    public CaptureAnimation(Context context) {
        this(context, null);
    }

    public CaptureAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    /** Shows the count until endTimeMillis, a System.currentTimeMillis() time. */
    public void start(long endTimeMillis) {
        endTime = endTimeMillis;
        removeCallbacks(tick);
        setVisibility(VISIBLE);
        update();
    }

    private long millisLeft() {
        return endTime - System.currentTimeMillis();
    }

    private void update() {
        long left = millisLeft();
        if (left <= 0) {
            setVisibility(GONE);
            return;
        }
        invalidate();
        // wake again when the shown second changes
        postDelayed(tick, (left - 1) % 1000 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long left = millisLeft();
        if (left <= 0) {
            return;
        }
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 3f);
        String seconds = String.valueOf((left + 999) / 1000);
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(seconds, getWidth() / 2f, baseline, paint);
    }
}
