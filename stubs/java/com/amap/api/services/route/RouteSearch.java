// Replaces AMap's search service.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Plans a driving route as on a street grid and answers later on the main looper, as the real
 * service does.
 */
public class RouteSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * One path of two steps: along the start's latitude to the end's longitude, then to the end.
     * Code 1000 is success, 1901 an invalid parameter.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        if (!from.inRange() || !to.inRange()) {
            mainHandler.post(() -> listener.onDriveRouteSearched(null, 1901));
            return;
        }
        LatLonPoint corner = new LatLonPoint(from.getLatitude(), to.getLongitude());
        DrivePath path = new DrivePath(List.of(new DriveStep(List.of(from, corner)), new DriveStep(List.of(corner, to))));
        DriveRouteResult result = new DriveRouteResult(List.of(path));
        mainHandler.post(() -> listener.onDriveRouteSearched(result, 1000));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
