// Stand-in for AMap's map SDK.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move: the new position from the current one and the map's size in pixels. */
public interface CameraUpdate {
    CameraPosition apply(CameraPosition camera, int width, int height);
}
