package com.jalravex.ads.omoshiroilib.effect.render.filter.gradient;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's gradient effect step (drawing is the renderer's, not rebuilt here): it
 * keeps its folder and params.
 */
public class GradientFilter extends DefaultFilterStep {
    public final String path;
    public final GradientParams params;

    public GradientFilter(String path, GradientParams params) {
        this.path = path;
        this.params = params;
    }
}
