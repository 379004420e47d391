package com.solviren.android.traffic.pois.marker;

import com.android.volley.Request;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;

/**
 * Fetches the traffic points inside a box for a TrafficMarkerLayer.
 */
public interface TrafficMarkerClient<T> {
    Request issueRequest(BoundingBox boundingBox, TrafficPoiResponseHandler<T> responseHandler);
}
