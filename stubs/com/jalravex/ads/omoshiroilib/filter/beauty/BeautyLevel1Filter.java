package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Stand-in for the renderer's beauty filter of level 1 (drawing is the renderer's, not rebuilt
 * here).
 */
public class BeautyLevel1Filter extends BeautyFilter {
    public BeautyLevel1Filter(Context context) {
        super(context, 1);
    }
}
