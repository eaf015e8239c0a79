package com.jalravex.ads.omoshiroilib.filter.helper;

/**
 * The colour filters the filter list offers, in list order; NONE is "no filter". The renderer
 * draws them; each one's thumbnail is thumbs/filter/<name in lower case>.png.
 */
public enum FilterType {
    NONE,
    SEPIA,
    GRAYSCALE,
    WARM,
    COOL,
    VINTAGE,
    VIVID,
    FADE,
    NOIR,
    LOMO,
    SUNRISE
}
