/*
 * Receives either the parsed list of traffic points or the failure.
 */
package com.solviren.android.traffic.pois;

import java.util.List;

public interface TrafficPoiResponseHandler<T> {
    void onResponse(List<T> response);

    void onFailure(Exception exception);
}
