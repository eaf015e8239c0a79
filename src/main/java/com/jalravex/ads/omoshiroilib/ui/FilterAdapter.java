/*
 * Supplies the base thumbnail list with a label, an image file and a selection callback for each
 * filter type. The base class is given the list and a starting index of 0. It calls getName and
 * getThumbnail for each entry, and onSelected when the user taps one, which this class forwards to
 * its listener.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.effect.ThumbnailListAdapter;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterLabels;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The list of colour filters, entry 0 selected at first; each thumbnail is
 * EffectPaths.filterThumbDir/<filter name in lower case>.png.
 */
public class FilterAdapter extends ThumbnailListAdapter<FilterType> {

    /** Told the filter the user tapped. */
    public interface OnFilterChangeListener {
        void onFilterChanged(FilterType filterType);
    }

    private OnFilterChangeListener listener;

    public FilterAdapter(Context context, List<FilterType> filters) {
        // 0 is the index of the entry selected at first.
        super(context, filters, 0);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getName(FilterType filterType) {
        return FilterLabels.getLabel(filterType);
    }

    @Override
    protected File getThumbnail(FilterType filterType) {
        // Locale.US keeps the file name the same on every device locale, so FilterType.NONE always
        // maps to none.png.
        return new File(EffectPaths.filterThumbDir,
                filterType.name().toLowerCase(Locale.US) + ".png");
    }

    @Override
    protected void onSelected(FilterType filterType) {
        // With no listener set, a tap changes nothing outside the list.
        if (listener != null) {
            listener.onFilterChanged(filterType);
        }
    }
}
