package com.jalravex.ads.omoshiroilib.effect.render.filter.shader;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's built-in empty shader step of effect type 6 (drawing is the
 * renderer's, not rebuilt here).
 */
public class EmptyShaderFilter extends DefaultFilterStep {
}
