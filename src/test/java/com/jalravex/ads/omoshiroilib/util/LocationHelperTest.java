/*
 * Checks how LocationHelper picks its location, using shadowed GPS and network providers. Before
 * locating, it reports the newer of the two last known locations. While locating, the newest
 * incoming fix wins, even when it is older than a last known one. After stopLocating, further
 * fixes leave the location unchanged.
 */
package com.jalravex.ads.omoshiroilib.util;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void keepsTheNewestFixWhileLocatingElseTheNewestLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the singleton so that getInstance builds a new helper that reads the last known
        // locations seeded below, not one kept from an earlier test.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null); // a new app
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(GPS_PROVIDER, fix(1000));
        locations.setLastKnownLocation(NETWORK_PROVIDER, fix(2000));
        LocationHelper helper = LocationHelper.getInstance(app);
        // The last known times are 1000 on GPS and 2000 on network, so the newer one, 2000, is
        // expected.
        assertEquals(2000, helper.getLocation().getTime());

        helper.startLocating();
        locations.simulateLocation(GPS_PROVIDER, fix(500));
        locations.simulateLocation(NETWORK_PROVIDER, fix(400));
        // Location updates are delivered through the main looper, so it must run before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Among the live fixes 500 and 400, 500 wins, and it replaces the last known 2000 even
        // though it is older.
        assertEquals(500, helper.getLocation().getTime());

        helper.stopLocating();
        locations.simulateLocation(GPS_PROVIDER, fix(900));
        shadowOf(Looper.getMainLooper()).idle();
        // A fix of 900 arriving after stopLocating is ignored, so 500 stays.
        assertEquals(500, helper.getLocation().getTime());
    }

    private static Location fix(long time) {
        Location location = new Location("test");
        location.setTime(time);
        return location;
    }
}
