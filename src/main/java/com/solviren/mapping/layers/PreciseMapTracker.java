/*
 * Tracks the map with two rectangles: an exterior extent padded outward around the view and an
 * interior extent inset from its edges. A move reports when the zoom has moved by at least
 * mZoomThreshold from the last reported zoom, or when the view leaves the exterior. A resize
 * reports when the view leaves the exterior or the rebuilt exterior no longer holds the earlier
 * interior. Each report rebuilds both rectangles before notifying.
 */
package com.solviren.mapping.layers;

import android.graphics.Rect;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;

public class PreciseMapTracker extends MapTracker {
    private int mInteriorPadding;
    private int mExteriorPadding;
    private LatLngExtent mInteriorExtent;
    private double mZoomThreshold;
    private double mZoom;

    public PreciseMapTracker(MapboxMap mapboxMap, MapView mapView, MapExtentChangeListener mapExtentChangeListener, int exteriorPadding, int interiorPadding, float zoomThreshold) {
        super(mapboxMap, mapView, mapExtentChangeListener);
        ParamUtil.validateParamTrue(exteriorPadding >= 0);
        ParamUtil.validateParamTrue(interiorPadding >= 0);
        ParamUtil.validateParamTrue(zoomThreshold > 0);
        mExteriorPadding = convertPadding(exteriorPadding);
        mInteriorPadding = convertPadding(interiorPadding);
        mZoomThreshold = zoomThreshold;
    }

    @Override
    public void handleMapMove(LatLngExtent newExtent, double newZoom) { // Report when the zoom changes by at least the threshold or the view leaves the extent.
        // mZoom holds the zoom of the last report, so small zoom steps add up. With a threshold of
        // 1 and mZoom at 10, a move to 10.6 does not report but a move to 11 does, unless the
        // extent check fires first.
        if ((Math.abs(mZoom - newZoom) >= mZoomThreshold) || !mExtent.contains(newExtent)) {
            mZoom = newZoom;
            mExtent = buildExtent();
            mInteriorExtent = buildInteriorExtent();
            notifyHandler();
        }
    }

    @Override
    public void handleMapResize(LatLngExtent newExtent) {
        LatLngExtent rebuiltExtent = buildExtent();
        if (!mExtent.contains(newExtent) || !rebuiltExtent.contains(mInteriorExtent)) {
            mExtent = rebuiltExtent;
            mInteriorExtent = buildInteriorExtent();
            notifyHandler();
        }
    }

    @Override
    public LatLngExtent activate() {
        // Built before the base activation so that handleMapResize always has an interior extent
        // to compare with.
        mInteriorExtent = buildInteriorExtent();
        return super.activate();
    }

    @Override
    protected LatLngExtent buildExtent() {
        int w = mMapView.getWidth(), h = mMapView.getHeight();
        Rect rect = new Rect(-mExteriorPadding, -mExteriorPadding, w + mExteriorPadding, h + mExteriorPadding);
        return convertRectToExtent(rect);
    }

    private LatLngExtent buildInteriorExtent() {
        int w = mMapView.getWidth(), h = mMapView.getHeight();
        // When the padding fills the whole view, such as 40 on each side of a 100 by 60 view, the
        // interior shrinks to the centre point (50, 30).
        boolean valid = w > mInteriorPadding * 2 & h > mInteriorPadding * 2;
        Rect rect = valid ? new Rect(mInteriorPadding, mInteriorPadding, w - mInteriorPadding, h - mInteriorPadding) :
                            new Rect(w / 2, h / 2, w / 2, h / 2);
        return convertRectToExtent(rect);
    }
}
