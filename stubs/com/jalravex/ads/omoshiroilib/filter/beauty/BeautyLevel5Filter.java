package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Stand-in for the renderer's beauty filter of level 5 (drawing is the renderer's, not rebuilt
 * here).
 */
public class BeautyLevel5Filter extends BeautyFilter {
    public BeautyLevel5Filter(Context context) {
        super(context, 5);
    }
}
