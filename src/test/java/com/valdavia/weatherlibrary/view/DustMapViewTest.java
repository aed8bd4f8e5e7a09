/*
 * Drives DustMapView inside WeatherMapActivity against a local WeatherServer, with the Google Maps
 * delegates replaced by dynamic proxies because the real map does not run under Robolectric. setUp
 * clears singletons, locks the keyguard, starts the server, saves Seoul, makes both Retrofit
 * clients deliver callbacks on the main looper, and installs proxy factories for camera updates
 * and bitmap descriptors. map() builds a GoogleMap over a proxy delegate that keeps a single
 * CameraPosition and tagged markers. The tests call onMapReady and onCameraIdle themselves, then
 * waitFor idles the main looper until the view's asynchronous results arrive; markers are read
 * back through the view's private markers list.
 */
package com.valdavia.weatherlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.WeatherDataLayerTest.place;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;
import com.valdavia.weatherlibrary.data.AirQualityStation;
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService;
import com.valdavia.weatherlibrary.place.GeocoderApi;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.lantatix.test.TestSingletons;

/**
 * The fine-dust station map of the weather map screen over the weather stand-in's stations. Google's map does not run under
 * Robolectric: a GoogleMap over an in-memory delegate keeps the camera and the markers, and the
 * test plays the map's part (map ready, camera idle after a move).
 */
@RunWith(RobolectricTestRunner.class)
public class DustMapViewTest {
    private WeatherServer server;
    private Application app;
    private CameraPosition camera;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        server = startServer();
        PlaceRepository.getInstance(app).insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        // Both clients are rebuilt so their callbacks run on the main looper, which waitFor idles.
        answerOnMainThread(WeatherApiClient.getInstance(), WeatherRetrofitService.class);
        answerOnMainThread(GeocoderApi.getInstance(), GeocoderApi.GeocoderService.class);
        // Every CameraUpdateFactory call now yields its own argument array wrapped:
        // newLatLngZoom(latLng, 12f) becomes [latLng, 12f], which the map proxy's moveCamera and
        // animateCamera unwrap.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, (m, a) -> ObjectWrapper.wrap(a)));
        // The bitmap descriptor factory gets a proxy that wraps its first argument, so marker
        // icons need no real bitmaps.
        BitmapDescriptorFactory.zza(fake(zzk.class, (m, a) -> ObjectWrapper.wrap(a[0])));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Retrofit answers on the main thread, as it does on a device (off Android it answers on its own thread). */
    /** Starts the weather stand-in; another test class may hold its port for a while. */
    static WeatherServer startServer() throws Exception {
        // Tries to bind once a second, 61 tries in all (i from 0 to 60), then rethrows the
        // BindException, so a held port is waited for about a minute.
        for (int i = 0; ; i++) {
            try {
                return WeatherServer.start();
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
    }

    static void answerOnMainThread(Object client, Class<?> service) throws Exception {
        // getBaseUrl and the private service field are found by reflection, so one helper serves
        // both WeatherApiClient and GeocoderApi.
        String baseUrl = (String) client.getClass().getMethod("getBaseUrl").invoke(client);
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        Field f = client.getClass().getDeclaredField("service");
        f.setAccessible(true);
        // The new Retrofit posts every callback to the main Handler; overwriting the service field
        // replaces whatever service the client had built.
        f.set(client, new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service));
    }

    /**
     * The test's own callback type, distinct from android.os.Handler, which answerOnMainThread
     * names in full.
     */
    private interface Handler {
        Object on(Method m, Object[] a) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Handler h) {
        // Every call on the proxy goes to the handler with a non-null argument array, empty when
        // the method takes none.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object r = h.on(m, a == null ? new Object[0] : a);
            // A null answer for a primitive return type would fail on unboxing, so it becomes
            // false, 0f, 0.0, 0L or int 0; null for object types is returned as is.
            if (r != null || !m.getReturnType().isPrimitive()) return r;
            return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == float.class ? (Object) 0f
                    : m.getReturnType() == double.class ? (Object) 0.0 : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
        });
    }

    /** The map: the camera follows move/animate at once; a marker keeps its tag. */
    private GoogleMap map() {
        // Each map() call resets the shared camera to latitude 0, longitude 0 at zoom 2; the tests
        // read the camera field to see where the view moved it.
        camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        return new GoogleMap(fake(IGoogleMapDelegate.class, (m, a) -> {
            switch (m.getName()) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera": {
                    Object[] to = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    // A one-element update keeps the current zoom: [target] moves only the target,
                    // [target, 12f] also sets zoom 12; tilt and bearing are always 0.
                    camera = new CameraPosition((LatLng) to[0], to.length > 1 ? (Float) to[1] : camera.zoom, 0f, 0f);
                    return null;
                }
                case "addMarker": {
                    // Each marker proxy has its own one-slot array: a call with a single
                    // IObjectWrapper argument stores it, and any call returning IObjectWrapper
                    // hands it back, so a tag set on the Marker comes back from getTag.
                    IObjectWrapper[] tag = new IObjectWrapper[1];
                    return fake(zzaj.class, (mm, aa) -> {
                        if (aa.length == 1 && aa[0] instanceof IObjectWrapper) tag[0] = (IObjectWrapper) aa[0];
                        return mm.getReturnType() == IObjectWrapper.class ? tag[0] : null;
                    });
                }
                default:
                    // Other calls returning an interface get an inert proxy instead of null; all
                    // remaining calls return null or the zero chosen in fake.
                    return m.getReturnType().isInterface() ? fake(m.getReturnType(), (mm, aa) -> null) : null;
            }
        }));
    }

    /** The weather map screen opened by its intent on the fine-dust tab, for Seoul. */
    private WeatherMapActivity open() {
        // tabPosition 0 opens the fine-dust tab, which the first test checks through tvDust being
        // selected.
        Intent intent = new Intent(app, WeatherMapActivity.class).putExtra("tabPosition", 0).putExtra("placeKey", "KR-11");
        // setup() takes the activity through create, start and resume until it is visible, so the
        // dust map view exists in the content container.
        return Robolectric.buildActivity(WeatherMapActivity.class, intent).setup().get();
    }

    private static DustMapView dustMap(WeatherMapActivity activity) {
        // Only the container's direct children are searched, by type.
        android.view.ViewGroup content = activity.getBinding().weatherMapContentContainer;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DustMapView) return (DustMapView) content.getChildAt(i);
        }
        throw new AssertionError("no dust map");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle and 25 ms sleep; the final idle and assertTrue fail the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static List<String> markerNames(DustMapView view) throws Exception {
        Field f = DustMapView.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        // Each marker's tag is cast to AirQualityStation; the waitFor lambdas treat any exception
        // here as not done yet.
        for (Marker m : (List<Marker>) f.get(view)) names.add(((AirQualityStation) m.getTag()).getStationName());
        return names;
    }

    @Test
    public void mapShowsTheStandInStationsNearestFirstAndSearchFindsAPlace() throws Exception {
        WeatherMapActivity activity = open();
        assertTrue(activity.getBinding().tvDust.isSelected());
        DustMapView view = dustMap(activity);
        GoogleMap map = map();
        view.onMapReady(map);

        // the whole country at the opening zoom: every station, stored for later
        view.onCameraIdle(map);
        waitFor(() -> PlaceRepository.getInstance(app).getFineDustData() != null);
        assertEquals(11, PlaceRepository.getInstance(app).getFineDustData().size());
        assertEquals(11, markerNames(view).size());

        // zoomed in on Seoul: the stations within 24 km, nearest first
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.5665, 126.978), 12f));
        view.onCameraIdle(map);
        // Reflection or cast errors return false so polling goes on instead of failing early.
        waitFor(() -> {
            try { return markerNames(view).size() == 5; } catch (Exception e) { return false; }
        });
        assertEquals("중구", markerNames(view).get(0));

        // a search for Busan: the place is shown with the readings of its nearest station
        view.getBinding().weatherMapDustSearchEdit.setText("부산");
        RecyclerView results = view.getBinding().weatherMapDustListRv;
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() > 0);
        // A RecyclerView makes no child views until it is measured and laid out, so it is given
        // 1000 px of width and up to 2000 px of height before its first row is clicked.
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, 1000, 2000);
        results.getChildAt(0).performClick();
        // The click moved the camera through the proxy; the 0.2 tolerance accepts any latitude
        // from 34.9 to 35.3.
        assertEquals(35.1, camera.target.latitude, 0.2);
        // Played again so the view loads the stations around the new camera.
        view.onCameraIdle(map);
        BottomSheetWeatherView sheet = (BottomSheetWeatherView) view.getBinding().weatherMapBottomSheetContainer.getChildAt(0);
        waitFor(() -> sheet.getMainPlace() != null);
        assertEquals("부산광역시", sheet.getMainPlace().getStationName());
        assertEquals(34, sheet.getMainPlace().getPm10Value());
        assertEquals("[부산광역시, 연산동]", markerNames(view).toString());

        view.getBinding().weatherMapDustBackBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMarkerOnTheCountryMapOpensItsStation() throws Exception {
        DustMapView view = dustMap(open());
        GoogleMap map = map();
        view.onMapReady(map);
        view.onCameraIdle(map);
        waitFor(() -> {
            try { return markerNames(view).size() == 11; } catch (Exception e) { return false; }
        });

        // at the country zoom the click is handled here: the sheet opens on the station and the
        // stored stations are drawn again, the camera stays
        Field f = DustMapView.class.getDeclaredField("markers");
        f.setAccessible(true);
        // markerNames reads the same list in the same order, so its index picks the matching
        // Marker.
        Marker busan = ((List<Marker>) f.get(view)).get(markerNames(view).indexOf("연산동"));
        // True means the view handled the click itself.
        assertTrue(view.onMarkerClick(busan));
        BottomSheetWeatherView sheet = (BottomSheetWeatherView) view.getBinding().weatherMapBottomSheetContainer.getChildAt(0);
        assertEquals("연산동", sheet.getMainPlace().getStationName());
        assertEquals(11, markerNames(view).size());
        // The zoom stays at the 6.8 the view set before the click, not the 2 that map() started
        // with.
        assertEquals(6.8f, camera.zoom, 0.01f);
    }
}
