// Replaces AMap's search service.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reverse-geocodes from places.tsv (id, name, latitude, longitude, city, address) and answers later
 * on the main looper, as the real service does.
 */
public class GeocodeSearch {
    private static final List<String[]> PLACES = load();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The places within the radius, nearest first; city and address of the nearest place at all. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Searches the bundled place list rather than the online service the SDK queries.
        List<String[]> byDistance = new ArrayList<>(PLACES);
        byDistance.sort(Comparator.comparingDouble(place -> metres(query.point, place)));
        List<PoiItem> pois = byDistance.stream()
                .filter(place -> metres(query.point, place) <= query.radius)
                .map(place -> new PoiItem(place[0], place[1]))
                .collect(Collectors.toList());
        String[] nearest = byDistance.get(0);
        RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(pois, nearest[4], nearest[5]));
        // Always reports code 1000, the SDK's success code, whereas the SDK passes an error code
        // when a search fails.
        mainHandler.post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    private static double metres(LatLonPoint point, String[] place) {
        double latitude = Double.parseDouble(place[2]);
        double east = Math.toRadians(Double.parseDouble(place[3]) - point.getLongitude())
                * Math.cos(Math.toRadians((latitude + point.getLatitude()) / 2));
        return Math.hypot(east, Math.toRadians(latitude - point.getLatitude())) * 6371000;
    }

    private static List<String[]> load() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeocodeSearch.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            return in.lines().map(line -> line.split("\t")).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
