package com.solviren.mapping.layers;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;

/**
* A class to contain a "layer" of map content.
*/
public class LayerController
{
    private Layer mLayer;
    private MapTracker mMapTracker;
    /**
     * This flag makes repeated activate or deactivate calls do nothing.
     */
    private boolean mLayerActive;

    /**
     * @param mapboxMap the {@code MapboxMap} object to be tracked and reported on to the contained {@code Layer}.
     * @param mapView the {@code MapView} container the {@code mapboxMap} is embedded in.
     * @param layer the {@link Layer} to report to with updates from the tracked {@code MapboxMap}
     * @param trackingOptions the {@link TrackingOptions} used to build the {@code MapTracker} that notifies the {@code Layer}.
     */
    public LayerController(final MapboxMap mapboxMap, MapView mapView, final Layer layer, TrackingOptions trackingOptions)
    {
        mLayer = layer;
        // The listener reads mLayer each time it fires, rather than a copy captured at
        // construction.
        mMapTracker = trackingOptions.build(mapboxMap, mapView, new MapTracker.MapExtentChangeListener() {
            @Override
            public void onMapExtentChanged(LatLngExtent currentExtent, double zoom) {
                mLayer.onMapExtentUpdate(currentExtent, zoom);
            }
        });
    }

    /**
     * Prompts the {@code MapTracker} this {@code Layer} is associated with to begin listening for change events on the mapping object at the {@code Map}'s {@code LatLngExtent}.
     */
    public void activate()
    {
        // The tracker is activated first and then notified, so the layer gets the current extent
        // at once instead of waiting for the first map move.
        if (!mLayerActive) {
            // Register for map update listeners.
            mMapTracker.activate();
            // Get the most recent viewport info from the map.
            mMapTracker.notifyHandler();
            mLayerActive = true;
        }
    }

    /**
     * Prompts the {@code Layer}'s {@code MapTracker} to stop listening for change events on the mapping object and to notify the {@code Layer} that it has been deactivated.
     */
    public void deactivate()
    {
        // The tracker is stopped before onDeactivate, so no extent update reaches the layer after
        // it has cleaned up.
        if (mLayerActive) {
            // Stop listening for map update events.
            mMapTracker.deactivate();
            // Allow the layer to respond to deactivation in case it needs to handle additional clean up or do other work.
            mLayer.onDeactivate();
            mLayerActive = false;
        }
    }

    /**
     * Marks the layer as active or inactive, which will cause the layer to activate or deactivate as necessary.
     *
     * @param active The new state of the layer
     */
    public void setLayerActive(boolean active) {
        // Passing the current state again has no effect.
        if (active) {
            activate();
        }
        else {
            deactivate();
        }
    }
}
