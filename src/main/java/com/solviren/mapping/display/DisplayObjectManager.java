/*
 * Tracks, for each PolylineCollection, the Polyline objects it added to a map. Displaying a
 * collection first removes its previous lines, so drawing it again replaces its lines instead of
 * duplicating them.
 */
package com.solviren.mapping.display;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.solviren.mapping.maps.MapboxMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws polyline collections on a map and remembers the lines each one drew, so that removing a
 * collection takes exactly those lines away.
 */
public class DisplayObjectManager {

    /**
     * Keyed through the collection's equals and hashCode, and an entry exists only while that
     * collection's lines are on the map.
     */
    private final Map<PolylineCollection, List<Polyline>> mPolylinesByCollection = new HashMap<>();

    public void displayPolylineCollection(MapboxMap mapboxMap, PolylineCollection polylineCollection) {
        removePolylineCollection(mapboxMap, polylineCollection);
        List<Polyline> polylines = new ArrayList<>();
        for (PolylineOptions options : polylineCollection.getPolylineOptions()) {
            polylines.add(mapboxMap.addPolyline(options));
        }
        mPolylinesByCollection.put(polylineCollection, polylines);
    }

    public void removePolylineCollection(MapboxMap mapboxMap, PolylineCollection polylineCollection) {
        List<Polyline> polylines = mPolylinesByCollection.remove(polylineCollection);
        // Removing an unknown or already removed collection does nothing.
        if (polylines != null) {
            mapboxMap.removeAnnotations(polylines);
        }
    }
}
