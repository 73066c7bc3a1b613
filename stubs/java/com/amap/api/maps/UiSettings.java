// Stand-in for AMap's map SDK.
package com.amap.api.maps;

/** Nothing here is drawn or touched, so the settings change nothing. */
public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
