// Stand-in for AMap's map SDK.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    private static final float MAX_ZOOM = 20;

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return (camera, width, height) -> position;
    }

    public static CameraUpdate zoomTo(float zoom) {
        return (camera, width, height) -> new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
    }

    /**
     * Centres on the bounds' middle at the largest zoom at which they fit the map less the padding
     * on each side: 256 px span 360 degrees at zoom 0, latitude treated like longitude.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return (camera, width, height) -> {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            double scale = Math.min((width - 2 * padding) / (ne.longitude - sw.longitude),
                    (height - 2 * padding) / (ne.latitude - sw.latitude)) * 360 / 256;
            float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            return new CameraPosition(centre, zoom, camera.tilt, camera.bearing);
        };
    }
}
