package com.jalravex.ads.omoshiroilib.debug.log;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.ui.PreviewLogger;

/**
 * The camera screen's context and logger, for code that is handed neither.
 */
public final class LogLevel {
    public static Context context;
    public static PreviewLogger logger;
}
