/*
 * Hosts a native AMap map inside a Flutter view that only shows a driving route between two points
 * sent from Dart. A "setPoint" call on "aMapLineMethodChannel" builds a drive route query and
 * answers at once. The route arrives later in onDriveRouteSearched, which draws the line, adds
 * start and end markers and fits the camera to them. Nothing in this class clears the map, so each
 * setPoint adds a new line and markers on top of earlier ones.
 */
package com.example.lvde;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmapLine implements PlatformView, MethodChannel.MethodCallHandler,RouteSearch.OnRouteSearchListener{
    private TextureMapView mMapView;
    private final BinaryMessenger messenger;
    private MethodChannel methodChannel;

    private AMap aMap;
    //规划线路
    private RouteSearch routeSearch;

    /**
     * params and id are not used; onCreate must run on the map view before getMap is called.
     */
    AmapLine(Context context, BinaryMessenger messenger, int id, Map<String,Object> params, Bundle bundle) {
        this.messenger = messenger;
        methodChannel = new MethodChannel(messenger, "aMapLineMethodChannel");
        methodChannel.setMethodCallHandler(this);

        mMapView = new TextureMapView(context);
        mMapView.onCreate(bundle);
        aMap = mMapView.getMap();
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }


    /**
     * Adds the start and end markers without letting addMarkers move the camera, then frames both
     * with zoomToSpan.
     */
    public void setStartAndEndPoint(LatLng st,LatLng end){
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
     * Unlike the pick-up map, the bounds here just enclose the given points, with no mirroring,
     * and use 200 pixels of padding; an empty or null list leaves the camera alone.
     */
    public void zoomToSpan(List<LatLng> pointList){
        if (pointList != null && pointList.size() > 0) {
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = getLatLngBounds(pointList);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }

    private LatLngBounds getLatLngBounds(List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pointList.size(); i++) {
            LatLng p = pointList.get(i);
            b.include(p);
        }
        return b.build();
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void dispose() {
        mMapView.onDestroy();

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // destroy releases the map view; dispose does the same, so both can run on one view.
        if ( call != null && call.method.equals("destroy")) {
            mMapView.onDestroy();
            result.success(null);
        } else if(call != null && call.method.equals("setPoint")){
            // Arguments are read with toString, so a missing key throws instead of answering with
            // an error.
            Double startlat = Double.valueOf(call.argument("startLat").toString());
            Double startLng = Double.valueOf(call.argument("startLng").toString());
            Double endlat = Double.valueOf(call.argument("endLat").toString());
            Double endLng = Double.valueOf(call.argument("endLng").toString());
            LatLonPoint latLonPointStart = new LatLonPoint(startlat, startLng);
            LatLonPoint latLonPointEnd = new LatLonPoint(endlat, endLng);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPointStart, latLonPointEnd);
            // Mode 0 with no pass points, avoid areas or avoid road, the same query shape the
            // pick-up map uses.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
            // Success is returned before the route is found, and a failed search is never reported
            // to Dart.
            result.success(null);
        } else {
            result.notImplemented();
        }

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
        //1000 表示成功
        if (code == 1000 && !driveRouteResult.getPaths().isEmpty()){
            List<DriveStep> steps = driveRouteResult.getPaths().get(0).getSteps();
            List<LatLng> pointlist = new ArrayList<>();
            // The step polylines are joined in order into one line.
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
            // The markers go on the line's own first and last points, which can differ from the
            // requested coordinates.
            setStartAndEndPoint(pointlist.get(0),pointlist.get(pointlist.size()-1) );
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
    
    
}
