package com.jalravex.ads.omoshiroilib.ui;

import android.util.Log;

/**
 * Logs the messages that the camera screen shows to the user.
 */
public class PreviewLogger {
    static final String TAG = "CameraPreview";

    public void log(String message) {
        Log.w(TAG, message);
    }
}
