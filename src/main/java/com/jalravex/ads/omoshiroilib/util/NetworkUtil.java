package com.jalravex.ads.omoshiroilib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, and the call counters of the package-name checks.
 */
public final class NetworkUtil {
    /** Counts the gallery openings that found a stored package name. */
    public static int galleryCheckCounter = 0;
    /** Counts the start-up checks of the remote package name. */
    public static int checkCounter = 0;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
