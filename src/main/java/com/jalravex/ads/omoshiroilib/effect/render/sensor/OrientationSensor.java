package com.jalravex.ads.omoshiroilib.effect.render.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, snapped to 0, 90, 180 or 270 degrees, for the effect chains.
 * The owner enables and disables the listener and keeps enabled and rotation up to date.
 */
public class OrientationSensor {

    public boolean enabled;
    public int rotation;
    public final OrientationEventListener listener;
    private volatile int orientation;

    public OrientationSensor(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Flat on a table there is no orientation: the last one stays.
                if (degrees != ORIENTATION_UNKNOWN) {
                    orientation = (degrees + 45) / 90 % 4 * 90;
                }
            }
        };
    }

    public int getOrientation() {
        return orientation;
    }
}
