package com.solviren.mapping.maps;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.mapping.listener.ZoomListener;

/**
 * Tells its ZoomListener once the zoom has moved by at least the trigger since the last zoom it
 * reported; before the first report, since the camera's zoom when it was added to the map.
 */
public class ZoomMapTracker implements MapChangeEventBatcher.MapChangeListener {

    private final float mZoomDeltaTrigger;
    private final ZoomListener mZoomListener;
    double mLastZoom;

    public ZoomMapTracker(float zoomDeltaTrigger, ZoomListener zoomListener) {
        mZoomDeltaTrigger = zoomDeltaTrigger;
        mZoomListener = zoomListener;
    }

    @Override
    public void handleMapMove(LatLngExtent mapExtent, double mapZoom) {
        if (Math.abs(mapZoom - mLastZoom) >= mZoomDeltaTrigger) {
            double oldZoom = mLastZoom;
            mLastZoom = mapZoom;
            mZoomListener.onZoomChange(oldZoom, mapZoom);
        }
    }

    @Override
    public void handleMapResize(LatLngExtent mapExtent) {
    }
}
