/*
 * Draws traffic flow as one polyline collection on the map and keeps line width in step with zoom.
 * Each display replaces the previous collection. Adding and removing the collection always
 * registers or unregisters this object as a zoom listener in the same step, so zoom changes reach
 * it only while lines are shown. On zoom, the collection is taken off the map, re-widened and put
 * back.
 */
package com.solviren.android.traffic.flow;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.display.PolylineCollection;
import com.solviren.mapping.listener.ZoomListener;
import com.solviren.mapping.maps.MapboxMap;

import java.util.List;

public class TrafficFlowDisplayer implements ZoomListener {

    private static final float TRAFFIC_RIBBON_TRANSPARENCY = 1.0f;
    private static final float ZOOM_THRESHOLD = 0.1f;

    private final MapboxMap mMapboxMap;
    private final TrafficColors mTrafficColors;

    /**
     * The width currently applied to mPolylineCollection. It is set when a collection is built and
     * changed only by zoom updates.
     */
    private int mCurrentWidth;
    private PolylineCollection mPolylineCollection;

    public TrafficFlowDisplayer(MapboxMap mapboxMap, TrafficColors trafficColors) {
        ParamUtil.validateParamsNotNull(mapboxMap, trafficColors);
        mMapboxMap = mapboxMap;
        mTrafficColors = trafficColors;
    }

    public void displayTraffic(TrafficFlowInfo trafficFlowInfo) {
        // Removing first keeps at most one collection, and one zoom-listener registration, on the
        // map.
        removeTraffic();
        PolylineCollection.Builder trafficPolylineCollectionBuilder = buildTrafficPolylineCollection(trafficFlowInfo);
        mPolylineCollection = trafficPolylineCollectionBuilder.build();
        addPolylineCollection();
    }

    public void removeTraffic() {
        if (mPolylineCollection != null) {
            removePolylineCollection();
            mPolylineCollection = null;
        }
    }

    @Override
    public void onZoomChange(double oldZoom, double newZoom) {
        // Only the new zoom matters. Width is looked up from TrafficFlowWidthConfiguration.
        updateTrafficFlowWidth(TrafficFlowWidthConfiguration.getWidthForZoom(newZoom));
    }

    private void updateTrafficFlowWidth(int width) {
        // Does nothing when no traffic is shown or the width is unchanged. Otherwise the
        // collection is removed before its width changes and re-added afterwards so the map shows
        // the new width.
        if (mPolylineCollection != null && width != mCurrentWidth) {
            removePolylineCollection();
            mPolylineCollection.changeWidth(width);
            mCurrentWidth = width;
            addPolylineCollection();
        }
    }

    private PolylineCollection.Builder buildTrafficPolylineCollection(TrafficFlowInfo trafficFlowInfo) {
        PolylineCollection.Builder builder = new PolylineCollection.Builder();
        // The starting width follows the camera zoom at build time, so a fresh collection already
        // matches the current zoom.
        mCurrentWidth = TrafficFlowWidthConfiguration.getWidthForZoom(mMapboxMap.getCameraPosition().zoom);
        for (TrafficSeverity severity : trafficFlowInfo.getIncludedTrafficTypes()) {
            List<List<LatLng>> shapePointsForSeverity = trafficFlowInfo.getLineShapesForTrafficType(severity);
            for (List<LatLng> shape : shapePointsForSeverity) {
                // Each shape becomes one fully opaque line in the colour mapped to its severity,
                // and all lines share the same width.
                builder.addSingleColorLine(mTrafficColors.getColor(severity), TRAFFIC_RIBBON_TRANSPARENCY, mCurrentWidth, shape);
            }
        }
        return builder;
    }

    private void addPolylineCollection() {
        // Registration uses ZOOM_THRESHOLD as the minimum zoom change to report. It is paired with
        // the removal in removePolylineCollection.
        mMapboxMap.addZoomListener(this, ZOOM_THRESHOLD);
        mMapboxMap.addPolylineCollection(mPolylineCollection);
    }

    private void removePolylineCollection() {
        mMapboxMap.removeZoomListener(this);
        mMapboxMap.removePolylineCollection(mPolylineCollection);
    }
}
