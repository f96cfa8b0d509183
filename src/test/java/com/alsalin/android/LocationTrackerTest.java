/*
 * Tests the shared LocationTracker and the rounding it relies on, using Robolectric's location
 * service. Each test grants both location permissions and clears the singleton, so getShared
 * builds a new tracker. Provider fixes are fed through the shadow LocationManager. The main looper
 * is then idled so that listener calls run before the asserts.
 */
package com.alsalin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.location.LocationTracker;
import com.alsalin.android.Page.Main.MainActivity;
import app.location.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Each fix carries the current time and only the provider and coordinates the tests need.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private ShadowLocationManager locations;

    @Before
    public void allowLocationWithNewTracker() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf(app.getSystemService(LocationManager.class));
        // Clearing the instance keeps the tracker and its listeners from one test out of the next.
        LocationTracker.Companion.setInstance(null);
    }

    @Test
    public void lastFixAndUpdatesAreRoundedStoredAndReported() {
        // Only the network provider is on, so the last known fix and updates come from it.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 13.75633099, 100.50176512));

        LocationTracker tracker = LocationTracker.Companion.getShared();
        tracker.requestLocation();
        // Coordinates are kept to 7 decimal places: 13.75633099 becomes 13.7563310, that is
        // 13.756331, and 100.50176512 becomes 100.5017651.
        assertEquals(13.756331, tracker.getCoordinates().getLatitude(), 0);
        assertEquals(100.5017651, tracker.getCoordinates().getLongitude(), 0);

        double[] reported = new double[2];
        // The callback is set after the first fix, so only the simulated update below reports.
        tracker.setCallback((latitude, longitude) -> {
            reported[0] = latitude;
            reported[1] = longitude;
        });
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 18.78833335, 98.98533339));
        // Idling delivers the queued location to the tracker's listener on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Both the reported pair and the stored coordinates are rounded half up: 18.78833335
        // becomes 18.7883334 and 98.98533339 becomes 98.9853334.
        assertArrayEquals(new double[] {18.7883334, 98.9853334}, reported, 0);
        assertEquals(18.7883334, tracker.getCoordinates().getLatitude(), 0);
    }

    @Test
    public void closingThePortalEndsProviderUpdates() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Opening MainActivity starts GPS updates through the shared tracker.
        ActivityController<MainActivity> portal = Robolectric.buildActivity(MainActivity.class).setup();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 13.75, 100.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.75, LocationTracker.Companion.getShared().getCoordinates().getLatitude(), 0);

        // After destroy, a later fix must not reach the tracker, so the latitude stays 13.75.
        portal.pause().stop().destroy();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 18.78, 98.98));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.75, LocationTracker.Companion.getShared().getCoordinates().getLatitude(), 0);
    }

    @Test
    public void roundKeepsNullAndRoundsHalfUp() {
        assertNull(Utils.round(null, 7));
        // The eighth decimal is exactly 5, so rounding goes up: 1.23456785 becomes 1.2345679.
        assertEquals(1.2345679, Utils.round(1.23456785, 7), 0);
    }
}
