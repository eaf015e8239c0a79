package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Stand-in for the renderer's beauty filter of level 2 (drawing is the renderer's, not rebuilt
 * here).
 */
public class BeautyLevel2Filter extends BeautyFilter {
    public BeautyLevel2Filter(Context context) {
        super(context, 2);
    }
}
