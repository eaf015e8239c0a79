/*
 * Draws a white, round-capped arc that spans three quarters of a circle and turns it a fixed step
 * on each drawn frame. Each onDraw schedules the next frame while the spinning flag is set, so
 * clearing the flag ends the chain.
 */
package com.jalravex.ads.omoshiroilib.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads: start() shows and spins it, stop() hides it.
 */
public class RotateLoading extends View {
    private static final float SWEEP = 270f;
    /**
     * Degrees turned per frame; at 60 frames a second a full turn takes 36 frames, about 0.6 s.
     */
    private static final float STEP = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float angle;
    private boolean spinning;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        spinning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        spinning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        float inset = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke, which spreads half its width on
        // each side of the path, inside the view's edges.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, angle, SWEEP, false, paint);
        // Wrapping at 360 keeps angle in 0..350: after 350 comes 0, not 360.
        angle = (angle + STEP) % 360f;
        postInvalidateOnAnimation(); // the next frame draws the arc turned further
    }
}
