package com.jalravex.ads.omoshiroilib.effect.render.filter.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps the renderer draws a frame through, in order, with the beauty filter drawn after
 * them and the device orientation the steps are drawn for. A step or beauty filter that sets a
 * beauty level is reported to the listener, when it is added or when the listener is set later.
 */
public abstract class FilterChain {

    /** Told the beauty level that a step of the chain sets. */
    public interface OnBeautyLevelChangeListener {
        void onBeautyLevelChanged(int level);
    }

    private final List<DefaultFilterStep> filters = new ArrayList<>();
    private DefaultFilterStep beautyFilter;
    private int orientation;
    private int beautyLevel;
    private OnBeautyLevelChangeListener listener;

    public void addFilter(DefaultFilterStep filter) {
        filters.add(filter);
        takeBeautyLevel(filter);
    }

    /**
     * Replaces the beauty filter (BeautyLevel1Filter to BeautyLevel5Filter) and reports its level;
     * null removes it.
     */
    public void setBeautyFilter(DefaultFilterStep filter) {
        beautyFilter = filter;
        if (filter != null) {
            takeBeautyLevel(filter);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Sets the listener and tells it the level the chain already sets, if any. */
    public void setOnBeautyLevelChangeListener(OnBeautyLevelChangeListener listener) {
        this.listener = listener;
        if (listener != null && beautyLevel > 0) {
            listener.onBeautyLevelChanged(beautyLevel);
        }
    }

    /** The steps in drawing order. */
    public List<DefaultFilterStep> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    public DefaultFilterStep getBeautyFilter() {
        return beautyFilter;
    }

    private void takeBeautyLevel(DefaultFilterStep filter) {
        int level = filter.getBeautyLevel();
        if (level > 0) {
            beautyLevel = level;
            if (listener != null) {
                listener.onBeautyLevelChanged(level);
            }
        }
    }
}
