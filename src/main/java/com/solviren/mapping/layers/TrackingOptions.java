/*
 * Collects tracker settings and picks the tracker type. Setting interiorPadding gives a
 * PreciseMapTracker; otherwise build returns an ImpreciseMapTracker that uses only the exterior
 * padding. Exterior padding and zoom threshold default to 0 when not set.
 */
package com.solviren.mapping.layers;

import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;

public class TrackingOptions {
    private int mExteriorPadding;
    private Integer mInteriorPadding;
    private float mZoomThreshold;

    public TrackingOptions() {

    }

    public TrackingOptions exteriorPadding(int exteriorPadding) {
        mExteriorPadding = exteriorPadding;
        return this;
    }

    public TrackingOptions interiorPadding(int interiorPadding) {
        mInteriorPadding = interiorPadding;
        return this;
    }

    /**
     * Must be above 0 when interiorPadding is set, since PreciseMapTracker checks that
     * zoomThreshold is greater than 0.
     */
    public TrackingOptions zoomThreshold(float zoomThreshold) {
        mZoomThreshold = zoomThreshold;
        return this;
    }

    MapTracker build(MapboxMap mapboxMap, MapView mapView, MapTracker.MapExtentChangeListener mapExtentChangeListener) {
        if (mInteriorPadding != null) {
            return new PreciseMapTracker(mapboxMap, mapView, mapExtentChangeListener, mExteriorPadding, mInteriorPadding, mZoomThreshold);
        }
        else {
            return new ImpreciseMapTracker(mapboxMap, mapView, mapExtentChangeListener, mExteriorPadding);
        }
    }
}
