package com.solviren.mapping.listener;

/**
 * Told when the map's centre or zoom has moved.
 */
public interface MapPanOnMapChangeListener {
    void onMapChanged();
}
