package com.jalravex.ads.omoshiroilib.effect.render.filter.gradient;

/**
 * What a gradient effect (type 4) needs: the colours (ARGB) laid over the frame from start to
 * end, the gradient's angle in degrees and its opacity 0 to 1.
 */
public class GradientParams {
    public int[] colors;
    public float angle;
    public float alpha;
}
