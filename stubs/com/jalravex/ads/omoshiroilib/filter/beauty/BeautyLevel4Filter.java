package com.jalravex.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Stand-in for the renderer's beauty filter of level 4 (drawing is the renderer's, not rebuilt
 * here).
 */
public class BeautyLevel4Filter extends BeautyFilter {
    public BeautyLevel4Filter(Context context) {
        super(context, 4);
    }
}
