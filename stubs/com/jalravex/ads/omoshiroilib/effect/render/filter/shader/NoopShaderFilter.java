package com.jalravex.ads.omoshiroilib.effect.render.filter.shader;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's built-in no-op shader step of effect type 5 (drawing is the
 * renderer's, not rebuilt here).
 */
public class NoopShaderFilter extends DefaultFilterStep {
}
