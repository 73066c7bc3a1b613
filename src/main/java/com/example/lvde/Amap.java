/*
 * Hosts a native AMap map inside a Flutter view and uses it to pick a start point, then show a
 * driving route to an end point. Dart drives it through calls on "aMapMethodChannel". While no end
 * point is set, each finished camera pan takes the map centre as startPoint and starts a reverse
 * geocode, whose nearby-POI result is pushed back over "aMapEventChannel". Once setEndPos has run,
 * routes are requested asynchronously through RouteSearch and drawn in onDriveRouteSearched, which
 * adds the line and start and end markers and then fits the camera. startPoint, endPoint and
 * eventSink are shared between these callbacks, and neither channel name includes the view id.
 */
package com.example.lvde;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Amap implements PlatformView, EventChannel.StreamHandler, MethodChannel.MethodCallHandler, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    private TextureMapView mMapView;
    private final BinaryMessenger messenger;
    /**
     * Start of the route: set by setStartPos, or by each finished pan to the camera target while
     * endPoint is null; setLine reads it without a null check.
     */
    private LatLng startPoint;

    /**
     * Set only by setEndPos and never cleared in this class, so after the first setEndPos, pans no
     * longer update startPoint or trigger a reverse geocode.
     */
    private LatLng endPoint;

    private MethodChannel methodChannel;

    private EventChannel eventChannel;
    /**
     * Non-null only between onListen and onCancel; onRegeocodeSearched sends nothing while it is
     * null, so results that arrive before Dart listens are lost.
     */
    private EventChannel.EventSink eventSink;


    private AMap aMap;
    //规划线路
    private RouteSearch routeSearch;
    //获取周围poi信息
    private GeocodeSearch geocoderSearch;

    /**
     * Marker placed by screen pixels rather than by coordinate; it marks the spot that finished
     * pans report as the start.
     */
    private Marker mGPSMarker;
    private TextView tv_name;

    /**
     * Single label view that the info window adapter returns for whichever marker shows its
     * window; it stays null until setCurrentMarker inflates it, which the constructor does last.
     */
    private View infoWindow = null;


    /**
     * Order matters: onCreate must run on the map view before getMap is used, and the optional
     * initial camera move runs before the centre marker is added. params must not be null because
     * its keys are read directly, and the camera moves only when both latitude and longitude are
     * present.
     */
    Amap(Context ct, BinaryMessenger messenger, int id, Map<String, Object> params, Bundle bundle) {
        this.messenger = messenger;
        methodChannel = new MethodChannel(messenger, "aMapMethodChannel");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(messenger, "aMapEventChannel");
        eventChannel.setStreamHandler(this);
        mMapView = new TextureMapView(ct);
        mMapView.onCreate(bundle);
        aMap = mMapView.getMap();
        geocoderSearch = new GeocodeSearch(ct);
        routeSearch = new RouteSearch(ct);
        routeSearch.setRouteSearchListener(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        //自定义信息窗口(大头针)
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            // Returning the view from getInfoWindow makes it the whole window; getInfoContents
            // returns the same view for the case where the first returns null.
            @Override
            public View getInfoWindow(Marker marker) {
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return infoWindow;
            }
        });
        aMap.setOnCameraChangeListener(this);
        //获取地图界面设置类 ，用以更改地图界面
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//是否出现定位按钮，false不出现
        //禁止地图旋转
        uiSettings.setRotateGesturesEnabled(false);

        // Values pass through toString before parsing, so numbers and numeric strings both work;
        // anything else makes Double.valueOf throw during construction.
        if (params.get("latitude") !=null && params.get("longitude") != null){
            setLatLng(params.get("latitude").toString(),params.get("longitude").toString());
        }
        setCurrentMarker(ct);

    }

    /**
     * Both startPoint and endPoint must be non-null here. The result arrives later in
     * onDriveRouteSearched.
     */
    public void setLine() {
        LatLonPoint latLonPointStart = new LatLonPoint(startPoint.latitude, startPoint.longitude);
        LatLonPoint latLonPointEnd = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPointStart, latLonPointEnd);
        // Mode 0, with the pass-point, avoid-area and avoid-road arguments left empty.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Uses the whole display size, not the map view's size, so the marker sits at the view centre
     * only when the view fills the screen; on a 1080 by 2340 display it is pinned at pixel (540,
     * 1170).
     */
    public void setCurrentMarker(Context context) {
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
        int iScreenWidth = outMetrics.widthPixels;
        int iScreenHeight = outMetrics.heightPixels;

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);//设置Marker不可拖动
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
        markerOptions.setFlat(true);//设置marker平贴地图效果
        mGPSMarker = aMap.addMarker(markerOptions);
        mGPSMarker.setPositionByPixels(iScreenWidth / 2, iScreenHeight / 2);
        // The label view is inflated without a parent and kept in infoWindow for the adapter to
        // hand back.
        infoWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        tv_name = infoWindow.findViewById(R.id.tv_name);
        tv_name.setText("在这上车");

        // Shown right away so the label is visible before the first pan; onCameraChange hides it
        // and onCameraChangeFinish shows it again.
        mGPSMarker.showInfoWindow();

    }

    /**
     * Parses both strings, then moves the camera in two immediate steps. The first goes to the
     * point with zoom, tilt and bearing 0, which also clears any tilt or rotation; the second
     * zooms to 18 around that point. For "39.9" and "116.4" the map ends centred on (39.9, 116.4)
     * at zoom 18.
     */
    public void setLatLng(String lat, String lng) {
        Double latitude = Double.valueOf(lat);
        Double longitude = Double.valueOf(lng);
        LatLng latlng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latlng, 0, 0, 0));
        aMap.moveCamera(cameraUpdate);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * Adds the two markers with the start and end icons, without letting addMarkers move the
     * camera, and leaves the framing to zoomToSpan.
     */
    public void setStartAndEndPoint(LatLng st, LatLng end) {
        MarkerOptions startMarkerOptions = new MarkerOptions().position(st).icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point));
        MarkerOptions endMarkerOptions = new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point));
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        markerOptionlst.add(startMarkerOptions);
        markerOptionlst.add(endMarkerOptions);
        aMap.addMarkers(markerOptionlst, false);
        List<LatLng> pointlist = new ArrayList<>();
        pointlist.add(st);
        pointlist.add(end);
        zoomToSpan(pointlist);
    }

    /**
     * Callers must pass at least two points, as index 1 is read. The one with the higher latitude
     * becomes the centre, and the bounds are applied with 100 pixels of padding.
     */
    public void zoomToSpan(List<LatLng> pointList) {
        if (pointList != null && pointList.size() > 0) {
            if (aMap == null) {
                return;
            }
            // For A (30.0, 120.0) and B (30.2, 120.3), B has the higher latitude and becomes the
            // centre. A mirrors to (30.4, 120.6), so the bounds run from 30.0 to 30.4 and from
            // 120.0 to 120.6, and their middle is B itself.
            LatLngBounds bounds = getLatLngBounds(pointList.get(0).latitude < pointList.get(1).latitude ? pointList.get(1) : pointList.get(0), pointList);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    //以中心点为对称点补充镜像点，使中心点位于视野中央
    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (centerpoint != null) {
            for (int i = 0; i < pointList.size(); i++) {
                LatLng p = pointList.get(i);
                // Each mirror is 2c minus p, so the centre is the midpoint of every point and its
                // mirror; a point equal to the centre mirrors onto itself.
                LatLng newNorthEast = new LatLng(centerpoint.latitude * 2 - p.latitude, centerpoint.longitude * 2 - p.longitude);
                b.include(p);
                b.include(newNorthEast);
            }
        }

        return b.build();
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void dispose() {
        // Destroys the map view; the "destroy" method call does the same, so both can run on one
        // view.
        mMapView.onDestroy();
    }

    /**
     * Handles setCurrentPos, setStartPos, setEndPos and destroy; other method names are answered
     * as not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each branch reads its arguments with toString, so a missing latitude or longitude throws
        // a NullPointerException instead of answering with an error result.
        if (call != null && call.method.equals("setCurrentPos")) {
            setLatLng(call.argument("latitude").toString(), call.argument("longitude").toString());
            result.success(null);
        } else if (call != null && call.method.equals("setEndPos")) {
            // Removes the map's overlays, including the previous route line and its start and end
            // markers, before the new route is requested.
            aMap.clear();
            Double endlat = Double.valueOf(call.argument("latitude").toString());
            Double endLng = Double.valueOf(call.argument("longitude").toString());
            endPoint = new LatLng(endlat, endLng);
            // startPoint comes from setStartPos or from the last finished pan.
            setLine();
            result.success(null);
        } else if (call != null && call.method.equals("setStartPos")) {
            Double startLat = Double.valueOf(call.argument("latitude").toString());
            Double startLng = Double.valueOf(call.argument("longitude").toString());
            startPoint = new LatLng(startLat, startLng);
            // With no end point yet, it only recentres. The pan that follows overwrites startPoint
            // with the camera target and triggers a reverse geocode.
            if (endPoint == null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(startPoint, 0, 0, 0));
                aMap.moveCamera(cameraUpdate);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            } else {
                // With an end point already set, the old route is cleared and a new one is
                // requested from the new start.
                aMap.clear();
                setLine();
            }
            result.success(null);
        } else if (call != null && call.method.equals("destroy")) {
            mMapView.onDestroy();
            result.success(null);
        } else {
            result.notImplemented();
        }

    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Keeps the sink that Dart's listener uses to receive reverse geocode results.
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
        //1000 表示成功
        if (code == 1000 && !driveRouteResult.getPaths().isEmpty()) {
            List<DriveStep> steps = driveRouteResult.getPaths().get(0).getSteps();
            List<LatLng> pointlist = new ArrayList<>();
            // The step polylines are joined in order into one line from start to end.
            for (DriveStep s : steps) {
                for (LatLonPoint p : s.getPolyline()) {
                    pointlist.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
            if (pointlist.isEmpty()) {
                return;
            }
            aMap.addPolyline(new PolylineOptions().
                    addAll(pointlist).width(30).color(Color.argb(255, 48, 190, 105)));
            // Markers go on the line's first and last points, which can differ from the queried
            // start and end coordinates.
            setStartAndEndPoint(pointlist.get(0), pointlist.get(pointlist.size() - 1));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Hides the label while the map moves; it is shown again only when a pan ends with no end
        // point set.
        mGPSMarker.hideInfoWindow();

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only while a start is being chosen: after setEndPos the map can be moved without
        // changing startPoint.
        if (endPoint == null) {
            LatLng latLng = cameraPosition.target;
            mGPSMarker.showInfoWindow();
            startPoint = latLng;
            LatLonPoint latLonPointStart = new LatLonPoint(latLng.latitude, latLng.longitude);
            // Reverse geocode around the new centre with radius 30 and the "autonavi" coordinate
            // type; the answer arrives in onRegeocodeSearched.
            RegeocodeQuery q = new RegeocodeQuery(latLonPointStart, 30, "autonavi");
            geocoderSearch.getFromLocationAsyn(q);
        }


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // Nothing is sent unless the code is 1000 and the result carries a formatted address.
        if (code == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                List<PoiItem> p = regeocodeResult.getRegeocodeAddress().getPois();
                // With no POIs or no active listener, the result is dropped silently.
                if (p == null || p.isEmpty() || eventSink == null) {
                    return;
                }
                // The last POI in the list supplies both the address text, taken from its
                // toString, and the poiId.
                String address = p.get(p.size() - 1).toString();
                String poiId = p.get(p.size() - 1).getPoiId();

                //获取城市
                String cityName = regeocodeResult.getRegeocodeAddress().getCity();
                Map<String, Object> resultData = new HashMap<String, Object>();
                // The point is the query's, as a later pan may already have moved startPoint.
                LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
                resultData.put("lat", point.getLatitude());
                resultData.put("lng", point.getLongitude());
                resultData.put("address", address);
                resultData.put("poiId", poiId);
                resultData.put("cityName", cityName);
                // Dart receives a map with lat, lng, address, poiId and cityName.
                eventSink.success(resultData);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
