/*
 * Checks that OrientationSensor's listener rounds raw degrees to the nearest quarter turn: 44
 * gives 0 and 46 gives 90, and 316 wraps past 360 back to 0.
 */
package com.jalravex.ads.omoshiroilib.effect.render.sensor;

import static org.junit.Assert.assertEquals;

import android.view.OrientationEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

    @Test
    public void orientationSnapsToTheNearestQuarterTurn() {
        OrientationSensor sensor = new OrientationSensor(RuntimeEnvironment.getApplication());
        // The cases run in order: the expected 270 for ORIENTATION_UNKNOWN is the value the 300
        // case left, so an unknown reading keeps the last orientation.
        int[][] cases = {{44, 0}, {46, 90}, {224, 180}, {316, 0}, {300, 270},
            {OrientationEventListener.ORIENTATION_UNKNOWN, 270}};
        for (int[] c : cases) {
            sensor.listener.onOrientationChanged(c[0]);
            assertEquals("degrees " + c[0], c[1], sensor.getOrientation());
        }
    }
}
