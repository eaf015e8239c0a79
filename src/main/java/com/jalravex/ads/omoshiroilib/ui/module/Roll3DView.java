package com.jalravex.ads.omoshiroilib.ui.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Turns from one picture to another as two faces of a cube rolling horizontally or vertically.
 */
public class Roll3DView extends View {

    public enum RollMode {
        /** The two pictures are neighbouring faces of one cube. */
        Whole3D
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private RollMode rollMode = RollMode.Whole3D;
    private boolean vertical;
    private int duration = 400;
    private AnimationEndListener endListener;
    private Bitmap from;
    private Bitmap to;
    private float turned;

    public Roll3DView(Context context) {
        this(context, null);
    }

    public Roll3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whole3D is the one mode there is. */
    public void setRollMode(RollMode mode) {
        rollMode = mode;
    }

    /** 0 rolls horizontally, 1 vertically. */
    public void setRollDirection(int direction) {
        vertical = direction == 1;
    }

    public void setRollDuration(int ms) {
        duration = ms;
    }

    public void setOnAnimationEndListener(AnimationEndListener listener) {
        endListener = listener;
    }

    /** Shows the view and rolls from one picture to the other, then calls the end listener. */
    public void roll(Bitmap from, Bitmap to) {
        this.from = from;
        this.to = to;
        turned = 0;
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                turned = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (from == null || to == null) {
            return;
        }
        // The shared edge of the two faces runs from the far side to the near side; the leaving
        // face turns away about it and the coming face turns into the view.
        float size = vertical ? getHeight() : getWidth();
        float edge = size * (1 - turned);
        drawFace(canvas, from, -90 * turned, edge, true);
        drawFace(canvas, to, 90 * (1 - turned), edge, false);
    }

    private void drawFace(Canvas canvas, Bitmap bitmap, float degrees, float edge,
            boolean leaving) {
        float w = getWidth();
        float h = getHeight();
        camera.save();
        if (vertical) {
            camera.rotateX(-degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Scale the picture to the view, put the shared edge at the origin, turn, move into place.
        matrix.preTranslate(vertical ? -w / 2 : (leaving ? -w : 0),
                vertical ? (leaving ? -h : 0) : -h / 2);
        matrix.preScale(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.postTranslate(vertical ? w / 2 : edge, vertical ? edge : h / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
