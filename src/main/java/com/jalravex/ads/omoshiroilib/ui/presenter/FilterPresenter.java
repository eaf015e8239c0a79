/*
 * Creates one EffectRenderer over the given GLRender at construction and passes each filter chain
 * set later straight to it. Both objects stay reachable through public fields.
 */
package com.jalravex.ads.omoshiroilib.ui.presenter;

import com.jalravex.ads.omoshiroilib.effect.render.EffectRenderer;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;
import com.jalravex.ads.omoshiroilib.glessential.GLRender;
import com.jalravex.ads.omoshiroilib.ui.CameraPreviewActivity;

/**
 * Hands the camera screen's effect chains to the effect renderer.
 */
public class FilterPresenter {
    public GLRender glRender;
    public EffectRenderer effectRenderer;

    public FilterPresenter(CameraPreviewActivity activity, GLRender glRender) {
        this.glRender = glRender;
        this.effectRenderer = new EffectRenderer(glRender);
    }

    /**
     * No copy or check is made here; the renderer gets the chain object itself.
     */
    public void setFilterChain(FilterChain chain) {
        effectRenderer.setFilterChain(chain);
    }
}
