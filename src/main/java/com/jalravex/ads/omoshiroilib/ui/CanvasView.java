/*
 * Draws the overlay onto the preview from the state that engine holds. showFocus starts a
 * two-second focus window and posts redrawTask for when it ends. redrawTask reads the grid setting
 * again and redraws, which also clears the expired square. onDraw draws the grid, then the focus
 * square, then the faces. release drops any pending redraw.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;

/**
 * The overlay on the preview: the grid that preference_grid names, the focus square of a tap for
 * two seconds, and the faces the camera detects.
 */
public class CanvasView extends View {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Reads the grid setting again and redraws. */
    public final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            // grid keeps its "none" default until this task first runs, so a saved grid appears
            // only after a showFocus.
            grid = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("preference_grid", "preference_grid_none");
            invalidate();
        }
    };
    private final AspectRatioUtils engine;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String grid = "preference_grid_none";
    private long focusShownUntil;

    public CanvasView(Context context, AspectRatioUtils engine) {
        super(context);
        this.engine = engine;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
    }

    public void showFocus() {
        focusShownUntil = System.currentTimeMillis() + 2000L;
        invalidate();
        // Each call posts another task and none are cancelled here, so a second tap inside two
        // seconds leaves two pending redraws.
        handler.postDelayed(redrawTask, 2000L);
    }

    public void release() {
        handler.removeCallbacks(redrawTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In screenshot mode nothing is drawn, so the overlay stays out of captured frames.
        if (engine.screenshotMode) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        paint.setColor(Color.argb(160, 255, 255, 255));
        if (grid.equals("preference_grid_3x3")) {
            for (int i = 1; i < 3; i++) {
                // On a 1080x1920 view the lines fall at x 360 and 720 and at y 640 and 1280.
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        } else if (grid.equals("preference_grid_square")) {
            float side = Math.min(w, h);
            // The largest centred square: on 1080x1920, side 1080 spans y 420 to 1500.
            canvas.drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, paint);
        }
        if (engine.focusLocked && System.currentTimeMillis() < focusShownUntil) {
            paint.setColor(Color.YELLOW);
            // A 120-pixel square centred on the focus point.
            canvas.drawRect(engine.focusX - 60, engine.focusY - 60, engine.focusX + 60,
                    engine.focusY + 60, paint);
        }
        Camera.Face[] faces = engine.faces;
        if (faces != null) {
            // Maps the camera's face coordinates onto view pixels, so the matrix is refreshed
            // before each use.
            engine.updatePreviewMatrix();
            paint.setColor(Color.GREEN);
            RectF rect = new RectF();
            for (Camera.Face face : faces) {
                rect.set(face.rect);
                engine.previewMatrix.mapRect(rect);
                canvas.drawRect(rect, paint);
            }
        }
    }
}
