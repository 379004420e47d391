/*
 * Keeps a map's markers in step with traffic POIs fetched for the visible area. Each extent update
 * from the tracker first cancels any request still in flight. It then either requests POIs for the
 * new bounding box or, below mMinZoom, clears the map. A reply replaces every marker at once, and
 * mMarkers and mTrafficDataByMarker are always filled and cleared together. Subclasses supply the
 * network client, and the MarkerDataSupplier decides how each POI looks.
 */
package com.solviren.android.traffic.pois.marker;

import com.android.volley.Request;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.maps.MapboxMap;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public abstract class TrafficMarkerLayer<T extends TrafficPoiData> implements Layer {

    protected final ConfigProvider mConfigProvider;
    private final MapboxMap mMapboxMap;
    private final MarkerDataSupplier<T> mMarkerDataSupplier;
    private final int mMinZoom;
    /**
     * The latest request issued. It is cancelled before the next one is sent, so an older reply
     * cannot overwrite markers for a newer extent.
     */
    private Request mRequest;
    private final MarkerIconCache mMarkerIconCache;

    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Maps each marker on the map back to the POI it was built from, so lookups such as
     * getDataForMarker can find it.
     */
    private final Map<Marker, T> mTrafficDataByMarker;

    public TrafficMarkerLayer(ConfigProvider configProvider, MapboxMap mapboxMap, MarkerDataSupplier<T> markerDataSupplier, int minZoom, MarkerIconCache markerIconCache)
    {
        mConfigProvider = configProvider;
        mMapboxMap = mapboxMap;
        mMarkerDataSupplier = markerDataSupplier;
        mMinZoom = minZoom;
        mMarkerIconCache = markerIconCache;
        mTrafficDataByMarker = new HashMap<>();
    }

    @Override
    public void onMapExtentUpdate(LatLngExtent currentExtent, double zoom) {
        if (mRequest != null) {
            mRequest.cancel();
        }

        // At or above the minimum zoom a request is issued: with mMinZoom 12, zoom 12.5 sends a
        // request. At zoom 11.9 the markers are removed instead.
        if (zoom >= mMinZoom) {
            mRequest = getNetworkClient().issueRequest(getBoundingBoxFromExtent(currentExtent), new TrafficPoiResponseHandler<T>() {
                @Override
                public void onResponse(List<T> resultList) {
                    handleResponse(resultList);
                }

                @Override
                public void onFailure(Exception exception) {
                    // A failed request is only logged, so the markers from the previous reply stay
                    // on the map.
                    L.e("Traffic marker request failed", exception);
                }
            });
        }
        else {
            removeAllMarkers();
        }
    }

    @Override
    public void onDeactivate() {
        // A pending request is cancelled so its reply adds no markers to the inactive layer.
        if (mRequest != null) {
            mRequest.cancel();
        }
        removeAllMarkers();
    }

    public T getDataForMarker(Marker marker) {
        return mTrafficDataByMarker.get(marker);
    }

    public boolean containsDataForMarker(Marker marker) {
        return  mTrafficDataByMarker.containsKey(marker);
    }

    private void handleResponse(List<T> resultList) {
        if (CollectionUtils.isEmpty(resultList)) {
            L.d("No traffic marker data found in map extent");
            removeAllMarkers();
        }
        else {
            replaceAllMarkers(resultList);
        }
    }

    private void removeAllMarkers() {
        mMapboxMap.removeAnnotations(mMarkers);
        mMarkers.clear();
        mTrafficDataByMarker.clear();
    }

    /**
     * Every MarkerOptions is built before the old markers are removed. The new markers are then
     * paired with data by index, so this relies on addMarkers returning the markers in the same
     * order as the options.
     */
    private void replaceAllMarkers(List<T> data) {
        List<MarkerOptions> options = new ArrayList<>();
        for (T datum : data) {
            options.add(buildMarker(datum));
        }

        removeAllMarkers();
        List<Marker> markers = mMapboxMap.addMarkers(options);
        for (int i = 0; i < markers.size(); i++) {
            mTrafficDataByMarker.put(markers.get(i), data.get(i));
        }
        mMarkers.addAll(markers);
    }

    private MarkerOptions buildMarker(T trafficPoiData) {
        MarkerOptions markerOptions = new MarkerOptions().position(MapUtils.toMapBoxLatLng(trafficPoiData.getGeoPoint()));
        mMarkerDataSupplier.markerDataFor(trafficPoiData).applyToMarker(markerOptions, mMarkerIconCache);
        return markerOptions;
    }

    /**
     * Makes a box from the extent's north-west corner to its south-east corner. For latitudes 40
     * to 41 and longitudes -75 to -74, the corners are (41, -75) and (40, -74).
     */
    private static BoundingBox getBoundingBoxFromExtent(LatLngExtent latLngExtent) {
        ParamUtil.validateParamNotNull(latLngExtent);
        return new BoundingBox(new LatLng(latLngExtent.getMaxLat(), latLngExtent.getMinLng()), new LatLng(latLngExtent.getMinLat(), latLngExtent.getMaxLng()));
    }

    /**
     * Called on every extent update at or above the minimum zoom.
     */
    abstract protected TrafficMarkerClient getNetworkClient();
}
