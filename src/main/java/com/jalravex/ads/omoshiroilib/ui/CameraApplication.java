package com.jalravex.ads.omoshiroilib.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The application: holds the app context for code without one, and the burst capture flag.
 */
public class CameraApplication extends Application {
    private static Context appContext;
    /** Set while a long-press burst is capturing; the burst's last step clears it. */
    public static volatile boolean burstRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Model and app version, for the video-save failure report. */
    public static String getDeviceInfo() {
        String version;
        try {
            version = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return Build.MODEL + "," + version;
    }

    /** Total RAM in MB. */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / (1024L * 1024L);
    }
}
