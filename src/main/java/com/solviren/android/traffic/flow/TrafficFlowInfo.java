/*
 * Collects flow line shapes per severity as TrafficFlowRequest parses them. addLineShape is
 * package-private, so only code in this package fills it. Readers walk getIncludedTrafficTypes and
 * then fetch each severity's shapes.
 */
package com.solviren.android.traffic.flow;

import com.solviren.android.commoncore.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic flow lines grouped by severity; each line is its list of shape points.
 */
public class TrafficFlowInfo {

    private final Map<TrafficSeverity, List<List<LatLng>>> mLineShapes = new EnumMap<>(TrafficSeverity.class);

    void addLineShape(TrafficSeverity severity, List<LatLng> shape) {
        if (!mLineShapes.containsKey(severity)) {
            mLineShapes.put(severity, new ArrayList<List<LatLng>>());
        }
        mLineShapes.get(severity).add(shape);
    }

    public Iterable<TrafficSeverity> getIncludedTrafficTypes() {
        // Only severities with at least one shape appear, in enum order, because the map is an
        // EnumMap.
        return mLineShapes.keySet();
    }

    public List<List<LatLng>> getLineShapesForTrafficType(TrafficSeverity severity) {
        List<List<LatLng>> shapes = mLineShapes.get(severity);
        return shapes == null ? Collections.<List<LatLng>>emptyList() : shapes;
    }
}
