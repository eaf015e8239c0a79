package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;

/**
 * Stand-in for the renderer's skin-smoothing step (drawing is the renderer's, not rebuilt here):
 * the shared base of BeautyLevel1Filter to BeautyLevel5Filter, keeping the context and level.
 */
public abstract class BeautyFilter extends DefaultFilterStep {
    public final Context context;
    public final int level;

    BeautyFilter(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    @Override
    public int getBeautyLevel() {
        return level;
    }
}
