/*
 * Reports a map extent change only when the visible area leaves a padded square around the view,
 * so small pans and zooms send no update. Moves and resizes both go through handleMapChange, which
 * rebuilds the square and then notifies the handler.
 */
package com.solviren.mapping.layers;

import android.graphics.Rect;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;

public class ImpreciseMapTracker extends MapTracker {
    private int mPadding;

    public ImpreciseMapTracker(MapboxMap mapboxMap, MapView mapView, MapExtentChangeListener mapExtentChangeListener, int padding) {
        super(mapboxMap, mapView, mapExtentChangeListener);
        ParamUtil.validateParamTrue(padding >= 0);
        mPadding = convertPadding(padding);
    }

    @Override
    public void handleMapMove(LatLngExtent newExtent, double newZoom) {
        handleMapChange(newExtent);
    }

    @Override
    public void handleMapResize(LatLngExtent newExtent) {
        handleMapChange(newExtent);
    }

    @Override
    protected LatLngExtent buildExtent() {
        int w = mMapView.getWidth(), h = mMapView.getHeight();
        // Half the difference between height and width. For a 1080 by 1920 view it is 420, so the
        // square runs from x = -420 to 1500, 1920 pixels wide, plus the padding.
        int blank = (h - w) / 2;
        // A square with the longer of width and height as its side, centred on the view, so the
        // rectangle always covers the whole view plus mPadding on every side.
        Rect rect = w > h ? new Rect(-mPadding, blank - mPadding, w + mPadding, blank + w + mPadding) :
                            new Rect(-blank - mPadding, -mPadding, h - blank + mPadding, h + mPadding);
        return convertRectToExtent(rect);
    }

    private void handleMapChange(LatLngExtent newExtent) {
        if (!mExtent.contains(newExtent)) {
            mExtent = buildExtent();
            notifyHandler();
        }
    }
}
