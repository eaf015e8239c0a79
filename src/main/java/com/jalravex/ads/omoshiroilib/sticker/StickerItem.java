package com.jalravex.ads.omoshiroilib.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One sticker placed on a {@link StickerView}: its picture, centre, scale and rotation.
 */
public class StickerItem {

    public final Bitmap bitmap;
    public float centerX;
    public float centerY;
    public float scale;
    /** Degrees clockwise. */
    public float rotation;
    private final Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap, float centerX, float centerY, float scale) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    /** Turns the sticker by the given degrees about its centre. */
    public void rotate(int degrees) {
        rotation = (rotation + degrees) % 360;
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /** The matrix that draws the bitmap in place. */
    public Matrix getMatrix() {
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** The four corners on screen, clockwise from the top left: x0, y0, ... x3, y3. */
    public float[] corners() {
        float halfW = bitmap.getWidth() * scale / 2;
        float halfH = bitmap.getHeight() * scale / 2;
        float[] local = {-halfW, -halfH, halfW, -halfH, halfW, halfH, -halfW, halfH};
        double angle = Math.toRadians(rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float[] points = new float[8];
        for (int i = 0; i < 8; i += 2) {
            points[i] = centerX + local[i] * cos - local[i + 1] * sin;
            points[i + 1] = centerY + local[i] * sin + local[i + 1] * cos;
        }
        return points;
    }

    /** Whether the point lies on the sticker. */
    public boolean contains(float x, float y) {
        double angle = Math.toRadians(-rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        double localX = dx * Math.cos(angle) - dy * Math.sin(angle);
        double localY = dx * Math.sin(angle) + dy * Math.cos(angle);
        return Math.abs(localX) <= bitmap.getWidth() * scale / 2
                && Math.abs(localY) <= bitmap.getHeight() * scale / 2;
    }

    /** Whether the point lies within radius of the delete corner, the top left one. */
    public boolean hitsDeleteCorner(float x, float y, float radius) {
        float[] points = corners();
        return Math.hypot(x - points[0], y - points[1]) <= radius;
    }
}
