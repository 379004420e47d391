/*
 * Fetches traffic flow for the visible map and draws it, or clears it when the map is zoomed out
 * too far. Each extent update at or above the minimum zoom projects three corners of the extent to
 * screen pixels to get width and height, derives a scale from the projected distance per pixel,
 * and issues one request. A shared counter numbers every request, and each request is tagged with
 * its number. Starting a new request cancels the one before it, and listeners act only while their
 * number is still current. Late answers from superseded requests are therefore dropped.
 */
package com.solviren.android.traffic;

import android.graphics.PointF;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.GeoUtil;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficFlowClient;
import com.solviren.android.traffic.flow.TrafficFlowDisplayer;
import com.solviren.android.traffic.flow.TrafficFlowInfo;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;
import com.solviren.mapping.models.MercatorProjection;
import com.solviren.mapping.utils.MapUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficFlowLayer implements Layer {

    /**
     * Pixel to meter display ratio.
     */
    private static final float FLOW_DOTS_PER_METER = 2834.640f;

    private final int mMinimumZoomLevel;
    private final MapView mMapView;
    private final TrafficFlowClient mTrafficFlowClient;
    private final TrafficFlowDisplayer mTrafficFlowDisplayer;
    /**
     * Holds the id of the latest issued request and is shared with both listener classes. Raising
     * it makes every outstanding listener fail its id check.
     */
    private AtomicInteger mTrafficFlowRequestId = new AtomicInteger(0);

    /* package */ TrafficFlowLayer(TrafficFlowClient trafficFlowClient, TrafficFlowDisplayer trafficFlowDisplayer, MapView mapView, int minimumZoomLevel) {
        mMinimumZoomLevel = minimumZoomLevel;
        mTrafficFlowClient = trafficFlowClient;
        mTrafficFlowDisplayer = trafficFlowDisplayer;
        mMapView = mapView;
    }

    public TrafficFlowLayer(ConfigProvider configProvider, MapView mapView, MapboxMap mapboxMap, TrafficColors trafficColors, int minimumZoomLevel) {
        this(new TrafficFlowClient(configProvider.getTrafficUrl(), configProvider.getApiKey()), new TrafficFlowDisplayer(mapboxMap, trafficColors), mapView, minimumZoomLevel);
    }

    @Override
    public void onMapExtentUpdate(LatLngExtent mapExtent, double zoomLevel) {
        // A zoom exactly equal to the minimum still loads traffic.
        if (zoomLevel >= mMinimumZoomLevel) {

            // The corner at minimum latitude and minimum longitude is the origin for both the
            // width and the height measurements.
            LatLng originGeo = new LatLng(mapExtent.getMinLat(), mapExtent.getMinLng());
            PointF originScreen = mMapView.toScreenLocation(MapUtils.toMapBoxLatLng(originGeo));

            LatLng secondGeo= new LatLng(mapExtent.getMinLat(), mapExtent.getMaxLng());
            PointF secondScreen = mMapView.toScreenLocation(MapUtils.toMapBoxLatLng(secondGeo));
            // Width is the on-screen distance between the two minimum-latitude corners, truncated
            // to whole pixels.
            int width = (int) GeoUtil.distanceTo(originScreen, secondScreen);

            LatLng thirdGeo = new LatLng(mapExtent.getMaxLat(), mapExtent.getMinLng());
            PointF thirdScreen = mMapView.toScreenLocation(MapUtils.toMapBoxLatLng(thirdGeo));
            // Height comes the same way, from the two minimum-longitude corners.
            int height = (int) GeoUtil.distanceTo(originScreen, thirdScreen);


            //Derive the map scale
            PointF originPoint = MercatorProjection.transform(originGeo);
            PointF secondPoint = MercatorProjection.transform(secondGeo);
            // This is the same edge as the pixel width, measured in Mercator-projected units, so
            // dividing the two gives projected units per pixel.
            double actualDistance = GeoUtil.distanceTo(originPoint, secondPoint);

            //Calculate the distance per pixel
            double distancePerDot = actualDistance / width;

            // For example, with 1000 projected units across 500 pixels, distancePerDot is 2 and
            // mapScale is 2 × FLOW_DOTS_PER_METER truncated to an int.
            int mapScale = (int) (distancePerDot * FLOW_DOTS_PER_METER);

            makeTrafficRequest(mapExtent.getCenter(), width, height, mapScale);
        } else {
            // Only the current id is cancelled here and the counter is left unchanged.
            cancelTrafficRequest(mTrafficFlowRequestId.get());
            mTrafficFlowDisplayer.removeTraffic();
        }
    }

    @Override
    public void onDeactivate() {
        clearComponent();
    }

    protected void clearComponent() {
        mTrafficFlowDisplayer.removeTraffic();
        // getAndIncrement cancels the current request and then advances the counter, so a response
        // for that id that still arrives fails the listener check.
        cancelTrafficRequest(mTrafficFlowRequestId.getAndIncrement());
    }

    private void makeTrafficRequest(LatLng center, int width, int height, int mapScale) {
        // The new id is taken before cancelling, so id - 1 is the request it replaces. Only that
        // one predecessor is cancelled.
        int requestId = mTrafficFlowRequestId.incrementAndGet();
        cancelTrafficRequest(requestId - 1);
        Request request = mTrafficFlowClient.newRequest(center, width, height, mapScale,
                new TrafficFlowResponseListener(requestId), new TrafficFlowErrorListener(requestId));
        // The tag is the same id that cancelTrafficRequest later matches.
        request.setTag(requestId);
        mTrafficFlowClient.issueRequest(request);
    }

    private void cancelTrafficRequest(final int trafficFlowRequestId) {
        // Tags are matched by value: ids above 127 box to a new Integer each time, and
        // cancelAll(Object) compares references.
        mTrafficFlowClient.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A request with no tag gives a null tag, which equals returns false for, so
                // untagged requests are never cancelled here.
                return Integer.valueOf(trafficFlowRequestId).equals(request.getTag());
            }
        });
    }

    /**
     * Draws a response only if no newer request has been issued since this listener was created.
     */
    private class TrafficFlowResponseListener implements Response.Listener<TrafficFlowInfo> {

        private int mAssociatedRequestId;

        public TrafficFlowResponseListener(int associatedRequestId) {
            mAssociatedRequestId = associatedRequestId;
        }

        @Override
        public void onResponse(TrafficFlowInfo trafficFlowInfo) {
            if (mAssociatedRequestId == mTrafficFlowRequestId.get()) {
                mTrafficFlowDisplayer.displayTraffic(trafficFlowInfo);
            }
        }
    }

    private class TrafficFlowErrorListener implements Response.ErrorListener {

        private int mAssociatedRequestId;

        public TrafficFlowErrorListener(int associatedRequestId) {
            mAssociatedRequestId = associatedRequestId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors from superseded requests are not logged.
            if (mAssociatedRequestId == mTrafficFlowRequestId.get()) {
                L.e("Error retrieving traffic", error);
            }
        }
    }
}
