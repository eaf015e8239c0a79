package com.jalravex.ads.omoshiroilib.effect.render;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;
import com.jalravex.ads.omoshiroilib.glessential.GLRender;

/**
 * Stand-in for the effect renderer, which draws the effect chain and is not rebuilt here: it
 * hands the chain to the renderer and keeps nothing else.
 */
public class EffectRenderer {
    private final GLRender render;

    public EffectRenderer(GLRender render) {
        this.render = render;
    }

    public void setFilterChain(FilterChain chain) {
        render.filterGroup = chain;
    }

    public void release() {
        render.filterGroup = null;
    }
}
