// Replaces AMap's search service.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Whether the point lies on the globe: latitude within 90 degrees, longitude within 180. */
    public boolean inRange() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }
}
