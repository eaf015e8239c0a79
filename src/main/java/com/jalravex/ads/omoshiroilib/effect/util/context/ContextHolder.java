package com.jalravex.ads.omoshiroilib.effect.util.context;

import android.content.Context;

/**
 * Holds the camera screen's context for the effect code; the screen sets it when it starts the
 * camera and clears it in onDestroy.
 */
public class ContextHolder {

    public static ContextHolder instance;

    public Context context;
}
