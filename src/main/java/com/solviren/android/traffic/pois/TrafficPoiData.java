package com.solviren.android.traffic.pois;

import com.solviren.android.commoncore.model.LatLng;

/**
 * A traffic point of interest: its id and where it is.
 */
public class TrafficPoiData {

    protected final String mId;
    private final LatLng mGeoPoint;

    public TrafficPoiData(String id, LatLng geoPoint) {
        mId = id;
        mGeoPoint = geoPoint;
    }

    public LatLng getGeoPoint() {
        return mGeoPoint;
    }
}
