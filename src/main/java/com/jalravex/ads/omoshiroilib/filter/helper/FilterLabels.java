package com.jalravex.ads.omoshiroilib.filter.helper;

import java.util.Locale;

/**
 * Display labels of the filters, shown under their thumbnails and sent with the filter events.
 */
public final class FilterLabels {

    /** The constant's name in title case: NONE reads "None", GRAYSCALE "Grayscale". */
    public static String getLabel(FilterType type) {
        String name = type.name();
        return name.charAt(0) + name.substring(1).toLowerCase(Locale.US);
    }
}
