/*
 * Static helpers that copy coordinates between the commoncore LatLng and the Mapbox LatLng, one
 * point or a list at a time. The list forms build a new ArrayList in input order, and the array
 * form reuses the list form.
 */
package com.solviren.mapping.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between MapQuest and Mapbox LatLng objects.
 */
public class MapUtils {
    public static com.mapbox.mapboxsdk.geometry.LatLng toMapBoxLatLng(com.solviren.android.commoncore.model.LatLng latLng) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(
                latLng.getLatitude(),
                latLng.getLongitude()
        );
    }

    public static com.mapbox.mapboxsdk.geometry.LatLng[] toMapBoxLatLngsArray(List<com.solviren.android.commoncore.model.LatLng> mapquestLatlngs) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> mapBoxLatLngs = toMapBoxLatLngs(mapquestLatlngs);
        // Passing an array sized to the list lets toArray fill it directly, and an empty input
        // gives a zero-length array.
        return mapBoxLatLngs.toArray(new com.mapbox.mapboxsdk.geometry.LatLng[mapBoxLatLngs.size()]);
    }

    public static List<com.mapbox.mapboxsdk.geometry.LatLng> toMapBoxLatLngs(List<com.solviren.android.commoncore.model.LatLng> mapquestLatlngs) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> mapBoxLatLngs = new ArrayList<>();
        // A null list throws NullPointerException at the for-each, and the output keeps the
        // input's order and length.
        for (com.solviren.android.commoncore.model.LatLng latLng : mapquestLatlngs) mapBoxLatLngs.add(
                new com.mapbox.mapboxsdk.geometry.LatLng(latLng.getLatitude(), latLng.getLongitude())
        );
        return mapBoxLatLngs;
    }

    public static List<com.solviren.android.commoncore.model.LatLng> toMapquestLatLngs(List<com.mapbox.mapboxsdk.geometry.LatLng> mapboxLatlngs) {
        List<com.solviren.android.commoncore.model.LatLng> mapquestLatLngs = new ArrayList<>();
        for (com.mapbox.mapboxsdk.geometry.LatLng latLng : mapboxLatlngs) mapquestLatLngs.add(toMapquestLatLng(latLng));
        return mapquestLatLngs;
    }

    public static com.solviren.android.commoncore.model.LatLng toMapquestLatLng(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        // This direction narrows doubles to float and goes through toValidClamp rather than a
        // constructor, unlike the Mapbox direction, which passes the values straight through.
        return com.solviren.android.commoncore.model.LatLng.toValidClamp(
                (float) latLng.getLatitude(),
                (float) latLng.getLongitude()
        );
    }
}
