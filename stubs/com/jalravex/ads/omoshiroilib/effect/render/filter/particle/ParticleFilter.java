package com.jalravex.ads.omoshiroilib.effect.render.filter.particle;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's particle effect step (drawing is the renderer's, not rebuilt here): it
 * keeps its folder and params.
 */
public class ParticleFilter extends DefaultFilterStep {
    public final String path;
    public final ParticleParams params;

    public ParticleFilter(String path, ParticleParams params) {
        this.path = path;
        this.params = params;
    }
}
