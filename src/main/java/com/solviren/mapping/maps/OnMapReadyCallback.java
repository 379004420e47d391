package com.solviren.mapping.maps;

/**
 * Receives the SDK's {@link MapboxMap} once the map has loaded; see MapView.getMapAsync.
 */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
