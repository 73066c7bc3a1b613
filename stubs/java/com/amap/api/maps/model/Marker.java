// Stand-in for AMap's map SDK.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Point pixels;
    private View infoWindow;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /** Pins the marker to these screen pixels, so the map moves under it. */
    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public Point getPositionByPixels() {
        return pixels;
    }

    public void showInfoWindow() {
        infoWindow = map.getInfoWindowAdapter().getInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public View getInfoWindow() {
        return infoWindow;
    }
}
