/*
 * Specializes the generic traffic marker layer for incidents by handing it an IncidentClient as
 * its network client. The public constructor builds that client from the configuration, and the
 * package constructor accepts one directly.
 */
package com.solviren.android.traffic;

import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.incidents.Incident;
import com.solviren.android.traffic.pois.incidents.IncidentClient;
import com.solviren.android.traffic.pois.marker.MarkerDataSupplier;
import com.solviren.android.traffic.pois.marker.TrafficMarkerClient;
import com.solviren.android.traffic.pois.marker.TrafficMarkerLayer;
import com.solviren.mapping.maps.MapboxMap;
import com.solviren.mapping.markers.MarkerIconCache;

public class TrafficIncidentLayer extends TrafficMarkerLayer<Incident> {

    private final IncidentClient mIncidentClient;

    public TrafficIncidentLayer(ConfigProvider configProvider, MapboxMap mapboxMap,
                                MarkerDataSupplier<Incident> markerDataSupplier, int minZoomLevel,
                                MarkerIconCache markerIconCache) {
        this(configProvider, mapboxMap, markerDataSupplier, minZoomLevel, markerIconCache,
                new IncidentClient(configProvider));
    }

    TrafficIncidentLayer(ConfigProvider configProvider, MapboxMap mapboxMap,
                         MarkerDataSupplier<Incident> markerDataSupplier, int minZoomLevel,
                         MarkerIconCache markerIconCache, IncidentClient incidentClient) {
        super(configProvider, mapboxMap, markerDataSupplier, minZoomLevel, markerIconCache);
        mIncidentClient = incidentClient;
    }

    @Override
    protected TrafficMarkerClient getNetworkClient() {
        return mIncidentClient;
    }
}
