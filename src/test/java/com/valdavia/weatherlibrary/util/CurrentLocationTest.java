/*
 * Feeds positions through Robolectric's LocationManager shadow and records each callback from
 * LocationHelper and WeatherLocationService in results as "lat,lng" or "failure". setUp grants
 * both location permissions and turns location on, so each test only switches providers and sets
 * fixes. Only the last test starts a WeatherServer. It checks that PlaceSearchActivity stores the
 * current place under CUR_PLACE_KEY with the address the server gives.
 */
package com.valdavia.weatherlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.interfaces.OnLocationListener;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceSearchActivity;
import com.valdavia.weatherlibrary.server.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import com.lantatix.test.TestSingletons;

/**
 * The device position comes from Android's location service: LocationHelper reads it (last fix or
 * the first new one), and the place screen turns the current location into an address through
 * the weather server stand-in. Without Play services the fused provider reports failure.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {
    private Application app;
    private ShadowLocationManager locations;
    private WeatherServer server;
    /**
     * Keeps callbacks in arrival order; the first test removes each entry it checks, so the next
     * check starts from an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private final OnLocationListener recorder = new OnLocationListener() {
        @Override
        public void onSuccess(double latitude, double longitude) {
            // Double string conversion prints 35.18 as 35.18, so expected strings use the same
            // literals as the fixes.
            results.add(latitude + "," + longitude);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // activities ask to dismiss the keyguard; the shadow answers a locked device through the callback
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall-clock time, as a fresh fix from the named provider would
        // be.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationHelperGivesTheLastFixOrTheFirstNewOne() {
        LocationHelper helper = new LocationHelper(app);
        helper.setOnLocationListener(recorder);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        helper.getLocation(false);
        // With both providers off, failure is reported at once, with no looper idle.
        assertEquals("failure", results.remove(0));

        // GPS on without a fix: the network's last fix is used
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only the network provider has a last fix, while GPS is on and has none.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 35.18, 129.08));
        helper.getLocation(false);
        assertEquals("35.18,129.08", results.remove(0));

        // asking for updates reports only the first new fix
        helper.getLocation(true);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.57, 126.98));
        // Idled after each simulated fix, so the listener sees one fix before the next arrives.
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.0, 127.0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first fix is in results: the second produced no callback.
        assertEquals(List.of("37.57,126.98"), results);
    }

    @Test
    public void theFusedProviderWithoutPlayServicesReportsFailure() throws Exception {
        // Built without an intent; the activity only serves as the host the service needs.
        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        WeatherLocationService service = new WeatherLocationService(activity);
        service.setOnLocationListener(recorder);
        service.getLocation(false);
        // Checks up to 100 times at 20 ms, about 2 s, until a callback arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("failure"), results);

        // asking for updates: the settings check fails without Play services and reports failure too
        service.getLocation(true);
        // This time it waits until a second entry arrives.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("failure", "failure"), results);
    }

    @Test
    public void currentLocationOnThePlaceScreenBecomesAnAddress() throws Exception {
        server = WeatherServer.start();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 35.18, 129.08));
        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        // Starts the lookup; the loop waits up to about 5 s for isModifiedPlace, which is true
        // once the place has been saved.
        activity.setCurLocationData();
        for (int i = 0; i < 200 && !activity.isModifiedPlace(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        PlaceRepository places = PlaceRepository.getInstance(app);
        assertTrue(activity.isModifiedPlace());
        PlaceData current = places.getPlaceData(PlaceRepository.CUR_PLACE_KEY);
        // The address is the one the server returns for these coordinates, and the latitude is
        // compared within 1e-6.
        assertEquals("Busan", current.getAddress());
        assertEquals(35.18, current.getLatitude(), 1e-6);
    }
}
