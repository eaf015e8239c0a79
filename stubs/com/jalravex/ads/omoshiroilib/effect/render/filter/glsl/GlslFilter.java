package com.jalravex.ads.omoshiroilib.effect.render.filter.glsl;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's GLSL effect step (drawing is the renderer's, not rebuilt here): it
 * keeps its folder and params and sets the params' beauty level.
 */
public class GlslFilter extends DefaultFilterStep {
    public final String path;
    public final GlslParams params;

    public GlslFilter(String path, GlslParams params) {
        this.path = path;
        this.params = params;
    }

    @Override
    public int getBeautyLevel() {
        return params.beauty;
    }
}
