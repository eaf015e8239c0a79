package com.jalravex.ads.omoshiroilib.effect.render.filter.shader;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's shader effect step (drawing is the renderer's, not rebuilt here): it
 * keeps its folder and params.
 */
public class ShaderFilter extends DefaultFilterStep {
    public final String path;
    public final ShaderParams params;

    public ShaderFilter(String path, ShaderParams params) {
        this.path = path;
        this.params = params;
    }
}
