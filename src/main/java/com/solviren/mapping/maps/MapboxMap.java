package com.solviren.mapping.maps;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.TrafficFlowLayer;
import com.solviren.android.traffic.TrafficIncidentLayer;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficSeverity;
import com.solviren.android.traffic.pois.incidents.IncidentMarkerSupplier;
import com.solviren.mapping.R;
import com.solviren.mapping.display.DisplayObjectManager;
import com.solviren.mapping.display.PolylineCollection;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.layers.LayerController;
import com.solviren.mapping.layers.TrackingOptions;
import com.solviren.mapping.listener.MapPanOnMapChangeListener;
import com.solviren.mapping.listener.ZoomListener;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MapboxMap extends com.mapbox.mapboxsdk.maps.MapboxMap {

    /**
     * Used by addLayer(Layer), and so by both traffic layers.
     */
    private static final TrackingOptions DEFAULT_TRACKING_OPTIONS = new TrackingOptions()
            .exteriorPadding(300)
            .interiorPadding(100)
            .zoomThreshold(1f);

    public interface OnMultipleMarkersClickedListener {

        /**
         * Called when one or more Markers are selected.
         *
         * @param markers The list of one or more Markers selected.
         */
        boolean onMultipleMarkersClick(@NonNull List<Marker> markers);
    }

    private OnMultipleMarkersClickedListener mOnMultipleMarkersClickListener;
    private MapView mMapView;
    private List<MapPanOnMapChangeListener> mMapPanOnChangeListeners = new ArrayList<>();
    private MapChangeEventBatcher mMapChangeBatcher;
    private HashMap<ZoomListener, ZoomMapTracker> mZoomMapTrackerByZoomListener = new HashMap<>();
    private DisplayObjectManager mDisplayObjectManager = new DisplayObjectManager();

    //Traffic Layers
    private LayerController mTrafficFlowLayerController;
    private LayerController mTrafficIncidentLayerController;
    private TrafficIncidentLayer mTrafficIncidentLayer;

    MarkerIconCache mMarkerIconCache;


    /**
     * The constructor listens for region changes, creates the change batcher and builds the single
     * icon cache that is later handed to the traffic incident layer.
     */
    public MapboxMap(@NonNull MapView mapView) {
        super(mapView);
        mMapView = mapView;
        mMapView.addOnMapChangedListener(new MapAreaChangeListener());
        mMapChangeBatcher = new MapChangeEventBatcher(this, mapView);
        mMarkerIconCache = new MarkerIconCache(IconFactory.getInstance(mapView.getContext()));
    }


    /**
     * Selects the given markers, notifying the multiple markers listener. Nothing happens if all
     * of them are already selected. Previously selected markers are deselected unless multiple
     * concurrently open InfoWindows are allowed.
     *
     * @param markers to select
     */
    @UiThread
    @Override
    public void selectMarkers(List<Marker> markers) {
        if (markers == null) {
            return;
        }

        // An empty list is always contained, so it returns here and the listener is never called
        // for it.
        if (mSelectedMarkers.containsAll(markers)) {
            return;
        }

        // Deselects before the listener runs and before adding, so the old selection is gone when
        // the listener sees the new markers.
        if (!isAllowConcurrentMultipleOpenInfoWindows()) {
            deselectMarkers();
        }

        if (mOnMultipleMarkersClickListener != null) {
            mOnMultipleMarkersClickListener.onMultipleMarkersClick(markers);
        }

        // Added only after the listener is notified.
        mSelectedMarkers.addAll(markers);
    }

    /**
     * Sets the callback to be invoked when one or more markers are selected.
     *
     * @param listener A callback to be invoked when markers are selected.
     */
    @UiThread
    public void setOnMultipleMarkersClickedListener(@Nullable OnMultipleMarkersClickedListener listener) {
        mOnMultipleMarkersClickListener = listener;
    }


    @UiThread
    public final void animateCameraLinearly(CameraUpdate update, int ms) {
        // The camera field is set to the destination before the flight starts, so reads during the
        // animation see the target position.
        mCameraPosition = update.getCameraPosition(this);
        mMapView.flyTo(mCameraPosition.bearing, mCameraPosition.target, getDurationNano(ms), mCameraPosition.tilt,
                mCameraPosition.zoom, true, null);
    }

    /**
     * @return always an empty list.
     */
    @UiThread
    @Override
    public List<Marker> getSelectedMarkers() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Zooms the map out, keeping the current center, so that the passed locations become visible.
     * No new center position will be set, nor will the zoom level be increased, as a result of
     * calling this method.
     *
     * @param locations Locations that should be visible on screen.
     * @param padding   Padding around the different map edges in px.
     * @param ms        Duration of animation.
     */
    @UiThread
    public void animateBestFitKeepCenterZoomOutOnly(LatLng[] locations, int padding, int ms) {
        // The center is read once and every reflection is taken through it.
        LatLng center = getCameraPosition().target;
        LatLng[] trapezoids = new LatLng[locations.length * 2];

        //Add the locations and their reflections through the center
        for (int i = 0; i < locations.length; i++) {
            trapezoids[i] = locations[i];

            // Each location is mirrored through the center, e.g. center (10, 20) and location (12,
            // 23) give (8, 17).
            double latOffset = center.getLatitude() - locations[i].getLatitude();
            double lngOffset = center.getLongitude() - locations[i].getLongitude();
            LatLng newLatLng = new LatLng(center.getLatitude() + latOffset, center.getLongitude() + lngOffset);
            // Locations fill the first half of the array and their reflections the second half.
            trapezoids[locations.length + i] = newLatLng;
        }

        // The same padding is used for all four edges.
        RectF paddingRect = new RectF(padding, padding, padding, padding);
        double origZoom = getCameraPosition().zoom;

        // The point set is symmetric about the current center, so only the zoom of its best fit is
        // used and the center is kept.
        CameraPosition bestFit = mMapView.getBestFit(trapezoids, paddingRect);
        // A missing fit, or one that would zoom in or keep the same zoom, leaves the camera
        // untouched.
        if (bestFit != null && origZoom > bestFit.zoom) {
            // Builds from the current position so target, bearing and tilt are kept and only zoom
            // changes.
            CameraPosition cameraPosition = new CameraPosition.Builder(getCameraPosition()).zoom(bestFit.zoom).build();
            animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ms);
        }
    }

    /**
     * Adds a polylineCollection to be displayed on the map. The actual labor is
     * performed by the DisplayObjectManager.
     *
     * @param polylineCollection to display.
     */
    public void addPolylineCollection(PolylineCollection polylineCollection) {
        mDisplayObjectManager.displayPolylineCollection(this, polylineCollection);
    }

    /**
     * Removes a polylineCollection from the map. The actual labor is performed
     * by the DisplayObjectManager.
     *
     * @param polylineCollection to remove.
     */
    public void removePolylineCollection(PolylineCollection polylineCollection) {
        mDisplayObjectManager.removePolylineCollection(this, polylineCollection);
    }

    /**
     * Adds a ZoomListener to the map.
     *
     * @param listener         to add.
     * @param zoomDeltaTrigger zoom change passed to the tracker of this listener.
     */
    public void addZoomListener(ZoomListener listener, float zoomDeltaTrigger) {
        // One tracker is created per listener, and the map keeps it so removeZoomListener can
        // unregister the same tracker.
        ZoomMapTracker zoomMapTracker = new ZoomMapTracker(zoomDeltaTrigger, listener);
        zoomMapTracker.mLastZoom = getCameraPosition().zoom;
        mZoomMapTrackerByZoomListener.put(listener, zoomMapTracker);
        mMapChangeBatcher.addMapChangeListener(zoomMapTracker);
    }

    /**
     * Removes a zoom listener from the map.
     *
     * @param listener to remove.
     */
    public void removeZoomListener(ZoomListener listener) {
        mMapChangeBatcher.removeMapChangeListener(mZoomMapTrackerByZoomListener.get(listener));
        mZoomMapTrackerByZoomListener.remove(listener);
    }

    /**
     * Tracks a layer against the map using the default tracking options. See the
     * LayerController class for more info.
     *
     * @param layer to track.
     * @return LayerController containing the tracked layer.
     */
    public LayerController addLayer(Layer layer) {
        // Each call creates a new controller; the caller owns it and must keep it to activate or
        // deactivate the layer.
        return new LayerController(this, mMapView, layer, DEFAULT_TRACKING_OPTIONS);
    }

    /**
     * Tracks a layer against the map. See the LayerController class for more info.
     *
     * @param layer    to track.
     * @param options  of tracking.
     * @return LayerController containing the tracked layer.
     */
    public LayerController addLayer(Layer layer, TrackingOptions options) {
        return new LayerController(this, mMapView, layer, options);
    }

    /**
     * Convenience method for turning TrafficFlowLayer on.
     */
    @UiThread
    public void setTrafficFlowLayerOn() {
        // The layer and controller are built lazily and then reused until the layer is turned off.
        if (mTrafficFlowLayerController == null) {
            initTrafficFlowLayer();
        }

        mTrafficFlowLayerController.activate();
    }

    /**
     * Convenience method for turning the TrafficFlowLayer off.
     */
    @UiThread
    public void setTrafficFlowLayerOff() {
        if (mTrafficFlowLayerController != null) {
            mTrafficFlowLayerController.deactivate();
            // Cleared so the next setTrafficFlowLayerOn builds a fresh layer and controller.
            mTrafficFlowLayerController  = null;
        }
    }

    /**
     * Convenience method for setting TrafficFlowLayer On or Off.
     *
     * @param on true: on, false: off.
     */
    @UiThread
    public void setTrafficFlowLayerActive(boolean on) {
        if (on) {
            setTrafficFlowLayerOn();
        } else {
            setTrafficFlowLayerOff();
        }
    }

    /**
     * Convenience method for turning TrafficIncidentLayer on.
     */
    @UiThread
    public void setTrafficIncidentLayerOn() {
        // If either is missing, both are rebuilt together.
        if (mTrafficIncidentLayer == null || mTrafficIncidentLayerController == null) {
            initTrafficIncidentLayer();
        }

        mTrafficIncidentLayerController.activate();
    }

    /**
     * Convenience method for turning the TrafficIncidentLayer off.
     */
    @UiThread
    public void setTrafficIncidentLayerOff() {
        if (mTrafficIncidentLayerController != null) {
            mTrafficIncidentLayerController.deactivate();
            mTrafficIncidentLayerController = null;
        }

        // Cleared even when no controller exists, so getTrafficIncidentLayer returns null once the
        // layer is off.
        mTrafficIncidentLayer = null;
    }

    /**
     * Convenience method for setting TrafficIncidentLayer On or Off.
     *
     * @param on true: on, false: off
     */
    @UiThread
    public void setTrafficIncidentLayerActive(boolean on) {
        if (on) {
            setTrafficIncidentLayerOn();
        } else {
            setTrafficIncidentLayerOff();
        }
    }

    /**
     * Get currently active TrafficIncidentLayer.
     *
     * @return TrafficIncidentLayer or null if not active.
     */
    @Nullable
    public TrafficIncidentLayer getTrafficIncidentLayer() {
        return mTrafficIncidentLayer;
    }

    /**
     * Returns an approximation of the current map extent, built from the map coordinates of
     * the four corners of the view.
     *
     * @return approximate extent of map.
     */
    LatLngExtent getMapExtentApproximate() {
        // All four corners are used because, with rotation or tilt, the visible area is not an
        // axis-aligned box and any two corners could miss part of it.
        int viewWidth = mMapView.getWidth();
        int viewHeight = mMapView.getHeight();
        List<LatLng> latLngs = new ArrayList<>();
        LatLng topLeft = mMapView.fromScreenLocation(new PointF(0, 0));
        latLngs.add(topLeft);
        latLngs.add(mMapView.fromScreenLocation(new PointF(0, viewHeight)));
        latLngs.add(mMapView.fromScreenLocation(new PointF(viewWidth, 0)));
        latLngs.add(mMapView.fromScreenLocation(new PointF(viewWidth, viewHeight)));
        return new LatLngExtent(MapUtils.toMapquestLatLngs(latLngs));
    }

    void addOnMapPanZoomListener(MapPanOnMapChangeListener listener) {
        ParamUtil.validateParamNotNull(listener);
        mMapPanOnChangeListeners.add(listener);
    }

    void removeOnMapPanZoomListener(MapPanOnMapChangeListener listener) {
        ParamUtil.validateParamNotNull(listener);
        mMapPanOnChangeListeners.remove(listener);
    }

    MapChangeEventBatcher getMapChangeEventBatcher() {
        return mMapChangeBatcher;
    }

    /**
     * Forwards region changes to the pan/zoom listeners only when the center or zoom really moved,
     * so repeated events for the same camera are dropped.
     */
    private class MapAreaChangeListener implements com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener {
        /**
         * Starts from a default center and a zoom of 0, so the first region event notifies unless
         * the camera still matches both.
         */
        private LatLng mLastObservedCenter = new LatLng();
        private double mLastZoomLevel;

        @Override
        public void onMapChanged(int change) {
            // only the region change events 2, 3 and 4 are of interest
            if (change != MapView.REGION_DID_CHANGE && change != 4 && change != 2) {
                return;
            }

            LatLng center = MapboxMap.this.mCameraPosition.target;
            double zoomLevel = MapboxMap.this.mCameraPosition.zoom;

            if (center.equals(mLastObservedCenter) && zoomLevel == mLastZoomLevel) {
                //both the pan and zoom levels didn't change, so don't do anything
                return;
            }

            //update our states
            mLastObservedCenter = center;
            mLastZoomLevel = zoomLevel;

            // Iterates over a copy so a listener can add or remove listeners from inside its
            // callback.
            for (MapPanOnMapChangeListener listener : new ArrayList<>(mMapPanOnChangeListeners)) {
                listener.onMapChanged();
            }
        }
    }

    private void initTrafficFlowLayer() {
        ConfigProvider configProvider = trafficConfigProvider();

        // Each traffic severity gets its color from the app resources.
        Resources resources = mMapView.getResources();
        TrafficColors trafficColors = new TrafficColors.Builder()
                .withColor(
                        TrafficSeverity.GREEN,
                        resources.getColor(R.color.traffic_green)
                )
                .withColor(
                        TrafficSeverity.YELLOW,
                        resources.getColor(R.color.traffic_yellow)
                )
                .withColor(
                        TrafficSeverity.RED,
                        resources.getColor(R.color.traffic_red)
                )
                .withColor(
                        TrafficSeverity.BLACK,
                        resources.getColor(R.color.traffic_black)
                )
                .build();

        Layer trafficFlowLayer = new TrafficFlowLayer(
                configProvider,
                mMapView,
                this,
                trafficColors,
                8
        );
        mTrafficFlowLayerController = addLayer(trafficFlowLayer);
    }

    private void initTrafficIncidentLayer() {
        ConfigProvider configProvider = trafficConfigProvider();
        IncidentMarkerSupplier markerSupplier = new IncidentMarkerSupplier(mMapView.getResources());
        mTrafficIncidentLayer = new TrafficIncidentLayer(configProvider, this, markerSupplier, 8, mMarkerIconCache);
        mTrafficIncidentLayerController = addLayer(mTrafficIncidentLayer);
    }

    private ConfigProvider trafficConfigProvider() {
        // Both values are looked up from resources on every call rather than stored.
        return new ConfigProvider() {
            @Override
            public String getTrafficUrl() {
                return mMapView.getContext().getResources().getString(R.string.traffic_url);
            }

            @Override
            public String getApiKey() {
                return mMapView.getContext().getResources().getString(R.string.traffic_api_key);
            }
        };
    }

}
