// Stand-in for AMap's map SDK.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the overlays a real map would draw. Like the real map, it reports a camera
 * move later on the main looper, never inside moveCamera.
 */
public class AMap {
    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean destroyed;

    AMap(View view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The view's size, or the display's while the view has none. */
    public void moveCamera(CameraUpdate update) {
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : display.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : display.heightPixels;
        CameraPosition moved = update.apply(cameraPosition, width, height);
        cameraPosition = moved;
        mainHandler.post(() -> {
            if (reportsMoves()) {
                onCameraChangeListener.onCameraChange(moved);
            }
        });
        mainHandler.post(() -> {
            if (reportsMoves()) {
                onCameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    private boolean reportsMoves() {
        return !destroyed && onCameraChangeListener != null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        if (!destroyed) {
            markers.add(marker);
        }
        return marker;
    }

    /**
     * moveToCenter is ignored in this stub, which only adds the markers; in the AMap SDK, true
     * also moves the camera so that all added markers are in view.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        if (!destroyed) {
            polylines.add(polyline);
        }
        return polyline;
    }

    /**
     * Returns every added marker wherever it lies, while the SDK's version returns only the
     * markers within the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    void destroy() {
        destroyed = true;
        clear();
    }
}
