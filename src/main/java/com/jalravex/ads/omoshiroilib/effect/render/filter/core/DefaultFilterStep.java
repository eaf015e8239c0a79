package com.jalravex.ads.omoshiroilib.effect.render.filter.core;

/**
 * One step of a filter chain. This one passes the frame through unchanged; the drawing steps of
 * the renderer extend it.
 */
public class DefaultFilterStep {

    /** The beauty level 1 to 5 this step sets, or 0 when it sets none. */
    public int getBeautyLevel() {
        return 0;
    }
}
