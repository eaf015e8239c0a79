package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Stand-in for the renderer's beauty filter of level 3 (drawing is the renderer's, not rebuilt
 * here).
 */
public class BeautyLevel3Filter extends BeautyFilter {
    public BeautyLevel3Filter(Context context) {
        super(context, 3);
    }
}
