/*
 * Declares only two scale modes, center-inside and center-crop, as a nested enum.
 */
package com.jalravex.ads.testfaceu.faceu;

public final class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }
}
