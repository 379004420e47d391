/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera, the markers and polylines on the map, the selection, the UI settings and the
 * long-click listener. Camera moves take effect at once and are reported by the MapView.
 */
public class MapboxMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMapLongClickListener onMapLongClickListener;

    protected final List<Marker> mSelectedMarkers = new ArrayList<>();
    protected CameraPosition mCameraPosition = new CameraPosition(new LatLng(), 0, 0, 0);

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update.getCameraPosition(this));
    }

    void moveCamera(CameraPosition position) {
        mCameraPosition = position;
        mapView.onCameraChanged();
    }

    protected long getDurationNano(int durationMs) {
        return durationMs > 0 ? durationMs * 1000L * 1000L : 0;
    }

    public List<Marker> addMarkers(List<MarkerOptions> markerOptionsList) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions options : markerOptionsList) {
            added.add(options.getMarker());
        }
        markers.addAll(added);
        return added;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void removeAnnotations(List<? extends Annotation> annotations) {
        markers.removeAll(annotations);
        polylines.removeAll(annotations);
        mSelectedMarkers.removeAll(annotations);
    }

    public void selectMarkers(List<Marker> selection) {
        mSelectedMarkers.addAll(selection);
    }

    public void deselectMarkers() {
        mSelectedMarkers.clear();
    }

    public List<Marker> getSelectedMarkers() {
        return mSelectedMarkers;
    }

    public boolean isAllowConcurrentMultipleOpenInfoWindows() {
        return false;
    }

    public OnMapLongClickListener getOnMapLongClickListener() {
        return onMapLongClickListener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }
}
