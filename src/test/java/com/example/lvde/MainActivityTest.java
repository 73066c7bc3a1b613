/*
 * Each test builds a fresh activity, creates views with createView, and talks to them only through
 * the activity's messenger, as Dart would. The helpers drain the main looper after every call and
 * pan, because camera reports and geocode answers arrive as posted tasks. pickUpMap and route
 * build the common starting states: a pick-up map centred on one point, then one with an end point
 * added. The route-map tests go through setPoint on aMapLineMethodChannel, and the teardown test
 * checks destroy on both channels and disposeView on both view types.
 */
package com.example.lvde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each job driven as Flutter's side drives it: through MainActivity's views and channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Method channel of the amap view type; the amapLine view is driven through
     * aMapLineMethodChannel.
     */
    private static final String METHODS = "aMapMethodChannel";
    /**
     * Filled in arrival order by every aMapEventChannel event once listen has been called.
     */
    private final List<Object> events = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchRegistersBothViewTypesAndSkipsASecondRegistration() {
        assertTrue(view("amap") instanceof Amap);
        assertTrue(view("amapLine") instanceof AmapLine);
        // Registering a second time with the same activity must simply return; the test passes if
        // neither call throws.
        AmapFactory.registerWith(activity, null);
        AmapLineFactory.registerWith(activity, null);
    }

    @Test
    public void pickUpMapCentresOnCreationParamsWithThePin() {
        AMap map = pickUpMap();
        // The creation params' latitude and longitude become the camera target, at zoom 18 after
        // idling.
        assertCamera(map, 30.2741, 120.1551);
        assertEquals(18, map.getCameraPosition().zoom, 0);
        Marker pin = map.getMapScreenMarkers().get(0);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        assertEquals(R.drawable.location, pin.getOptions().getIcon().getResourceId());
        // The pin is pinned to the screen centre, so a display 480 wide and 800 high would give
        // Point(240, 400), and the map moves under it.
        assertEquals(new Point(display.widthPixels / 2, display.heightPixels / 2), pin.getPositionByPixels());
        assertEquals("在这上车", ((TextView) pin.getInfoWindow().findViewById(R.id.tv_name)).getText());

        // Without position params the camera keeps the map's starting zoom of 10, yet the pin's
        // window still shows after idling.
        AMap unmoved = map(view("amap"));
        idle();
        assertEquals(10, unmoved.getCameraPosition().zoom, 0);
        assertTrue(unmoved.getMapScreenMarkers().get(0).isInfoWindowShown());
    }

    @Test
    public void setCurrentPosRecentresAndHidesThePinWindowWhileMoving() {
        AMap map = pickUpMap();
        activity.getMessenger().invokeMethod(METHODS, "setCurrentPos", args("latitude", 30.2792, "longitude", 120.1639));
        // Runs only the first queued task, catching the moment the move has started and the window
        // is hidden. idle below runs the rest, after which the window shows again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(map.getMapScreenMarkers().get(0).isInfoWindowShown());
        idle();
        assertTrue(map.getMapScreenMarkers().get(0).isInfoWindowShown());
        assertCamera(map, 30.2792, 120.1639);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void setStartPosWithoutEndRecentres() {
        AMap map = map(view("amap"));
        // With no end point set, a new start only recentres the camera at zoom 18.
        call(METHODS, "setStartPos", "latitude", 30.2718, "longitude", 120.1628);
        assertCamera(map, 30.2718, 120.1628);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void pickUpPointIsSentForEachFinishedMoveWithAPlaceNearby() {
        AMap map = map(view("amap", "latitude", 30.2741, "longitude", 120.1551));
        listen();
        idle();
        Map<String, Object> expected = new HashMap<>(Map.of("lat", 30.2741, "lng", 120.1551,
                "address", "市民中心(公交站)", "poiId", "B0FFHZ0002", "cityName", "杭州市"));
        assertEquals(List.of(expected, expected), events);

        // Panning to a spot with no place near it sends nothing. After cancel, even a move back
        // onto the known place sends nothing, so the count stays at the two creation events.
        pan(map, 30.265, 120.18);
        activity.getMessenger().cancel("aMapEventChannel");
        call(METHODS, "setCurrentPos", "latitude", 30.2741, "longitude", 120.1551);
        assertEquals(2, events.size());
    }

    @Test
    public void setEndPosDrawsTheRouteAroundTheNorthernEndAndFreezesTheStart() {
        AMap map = route();
        // One line with start and end markers is drawn, and the camera targets the end, the
        // northern point (30.2906 > 30.2741).
        assertRoute(map, 30.2741, 120.1551, 30.2906, 120.2128);
        assertCamera(map, 30.2906, 120.2128);

        listen();
        pan(map, 30.2718, 120.1628);
        // With an end set, the earlier pan sent no event and left the start marker in place. The
        // new end lies south of the start (30.2593 < 30.2741), so the camera moves to the start
        // instead.
        call(METHODS, "setEndPos", "latitude", 30.2593, "longitude", 120.1516);
        assertTrue(events.isEmpty());
        assertRoute(map, 30.2741, 120.1551, 30.2593, 120.1516);
        assertCamera(map, 30.2741, 120.1551);
    }

    @Test
    public void setStartPosOnceAnEndIsSetRedrawsTheRoute() {
        AMap map = route();
        // Once an end exists, setStartPos redraws the route: the start marker moves and the end
        // marker stays.
        call(METHODS, "setStartPos", "latitude", 30.2593, "longitude", 120.1516);
        assertRoute(map, 30.2593, 120.1516, 30.2906, 120.2128);
    }

    @Test
    public void routeMapAddsEachRouteAndCentresOnIt() {
        AMap map = map(view("amapLine"));
        setPoint(30.2741, 120.1551, 30.2906, 120.2128);
        setPoint(30.2593, 120.1516, 30.2792, 120.1639);
        // Each setPoint adds one polyline and two markers and keeps the earlier route.
        assertEquals(2, map.getPolylines().size());
        assertEquals(4, map.getMapScreenMarkers().size());
        CameraPosition centred = map.getCameraPosition();
        // The camera centres on the latest route's midpoint, here (60.5385/2, 240.3155/2) =
        // (30.26925, 120.15775).
        assertCamera(map, (30.2593 + 30.2792) / 2, (120.1516 + 120.1639) / 2);

        // An end latitude of 91 is off the globe, so nothing is added and the camera does not
        // move.
        setPoint(30.2741, 120.1551, 91, 120.1639);
        assertEquals(2, map.getPolylines().size());
        assertEquals(4, map.getMapScreenMarkers().size());
        // CameraPosition defines no equals, so this compares references, and any camera move at
        // all would fail it.
        assertEquals(centred, map.getCameraPosition());
    }

    @Test
    public void destroyAndDisposeEmptyTheMapAndStopItsMoves() {
        AMap map = pickUpMap();
        listen();
        // An unknown method replies notImplemented and leaves the single pin in place.
        assertEquals("notImplemented", activity.getMessenger().invokeMethod(METHODS, "unknown", args()));
        assertEquals(1, map.getMapScreenMarkers().size());
        // After destroy the map holds no markers, and the pan that follows sends no event.
        call(METHODS, "destroy");
        pan(map, 30.2741, 120.1551);
        assertTrue(events.isEmpty() && map.getMapScreenMarkers().isEmpty());

        AMap line = map(view("amapLine"));
        setPoint(30.2741, 120.1551, 30.2906, 120.2128);
        assertEquals("notImplemented", activity.getMessenger().invokeMethod("aMapLineMethodChannel", "unknown", args()));
        call("aMapLineMethodChannel", "destroy");
        assertTrue(line.getPolylines().isEmpty() && line.getMapScreenMarkers().isEmpty());

        for (String type : new String[] {"amap", "amapLine"}) {
            PlatformView view = view(type);
            // Disposing either view type leaves its map without markers once the looper has run.
            activity.disposeView(view);
            idle();
            assertTrue(map(view).getMapScreenMarkers().isEmpty());
        }
    }

    /**
     * A pick-up map centred on (30.2741, 120.1551), idled so its pin and first camera reports have
     * settled.
     */
    private AMap pickUpMap() {
        AMap map = map(view("amap", "latitude", 30.2741, "longitude", 120.1551));
        idle();
        return map;
    }

    private AMap route() {
        AMap map = pickUpMap();
        call(METHODS, "setEndPos", "latitude", 30.2906, "longitude", 120.2128);
        return map;
    }

    private void setPoint(double startLat, double startLng, double endLat, double endLng) {
        call("aMapLineMethodChannel", "setPoint", "startLat", startLat, "startLng", startLng, "endLat", endLat, "endLng", endLng);
    }

    private static void pan(AMap map, double lat, double lng) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 18, 0, 0)));
        idle();
    }

    /**
     * Every view gets id 0; no test relies on distinct ids.
     */
    private PlatformView view(String type, Object... params) {
        return activity.createView(type, 0, args(params));
    }

    private static AMap map(PlatformView view) {
        return ((TextureMapView) view.getView()).getMap();
    }

    private void listen() {
        activity.getMessenger().listen("aMapEventChannel", events::add);
    }

    private void call(String channel, String method, Object... args) {
        // Every call must reply success, and the looper is drained so the work the call posted has
        // landed before the assertions.
        assertEquals("success", activity.getMessenger().invokeMethod(channel, method, args(args)));
        idle();
    }

    /**
     * Arguments alternate key then value, so an odd count throws ArrayIndexOutOfBoundsException
     * when reading the last key's value.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One line, with the start and end markers at the given ends. */
    private static void assertRoute(AMap map, double startLat, double startLng, double endLat, double endLng) {
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, markers.size());
        // Order matters: the start marker must be first in the map's list and the end marker
        // second, told apart by icon.
        assertEquals(R.drawable.start_point, markers.get(0).getOptions().getIcon().getResourceId());
        assertEquals(R.drawable.end_point, markers.get(1).getOptions().getIcon().getResourceId());
        assertAt(markers.get(0).getPosition(), startLat, startLng);
        assertAt(markers.get(1).getPosition(), endLat, endLng);
    }

    private static void assertCamera(AMap map, double lat, double lng) {
        assertAt(map.getCameraPosition().target, lat, lng);
    }

    private static void assertAt(LatLng point, double lat, double lng) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }
}
