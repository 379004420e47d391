package com.solviren.mapping.maps;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class that tracks the MapQuest SDK map's bounds and provides
 * updates back to the client via the handler, {@link MapExtentChangeListener#onMapExtentChanged(LatLngExtent, double)}.
 */
public abstract class MapTracker implements MapChangeEventBatcher.MapChangeListener {

    private MapExtentChangeListener mMapExtentChangeListener;

    /**
     * The last known extent of the map associated with this instance.
     */
    protected LatLngExtent mExtent;

    /**
     * The current instance of the MapQuest SDK map that is being tracked.
     */
    protected MapboxMap mMapboxMap;

    protected MapView mMapView;

    /**
     * Instantiates a new instance of this class.
     * @param mapboxMap - The MapQuest map instance that is being tracked. Cannot be null.
     * @param mapExtentChangeListener - The handler that will be sent events with respect to
     *                              the associated map's extent. Cannot be null.
     */
    public MapTracker(MapboxMap mapboxMap, MapView mapView, MapExtentChangeListener mapExtentChangeListener) {
        // Only the map and the extent listener are checked.
        ParamUtil.validateParamsNotNull(mapboxMap, mapExtentChangeListener);
        mMapboxMap = mapboxMap;
        mMapView = mapView;
        mMapExtentChangeListener = mapExtentChangeListener;
    }

    /**
     * Activates this map tracker instance and determines the initial bounds.
     * @return the map's extent at the time of activation.
     */
    public LatLngExtent activate() {
        // The extent is built before registering with the batcher, so mExtent is already set when
        // the first batched callback arrives.
        mExtent = buildExtent();

        MapChangeEventBatcher batcher = mMapboxMap.getMapChangeEventBatcher();
        // This tracker is the batcher's listener. What a batched move or resize does to mExtent is
        // left to subclasses.
        batcher.addMapChangeListener(this);

        return mExtent;
    }

    /**
     * Deactivates this map tracking instance.
     */
    public void deactivate() {
        // After removal, a notification that is already posted no longer reaches this tracker.
        mMapboxMap.getMapChangeEventBatcher().removeMapChangeListener(this);
    }

    public LatLngExtent getCurrentExtent(){
        return mExtent;
    }

    /**
     * Notifies the handler for MapTracker events.
     */
    public void notifyHandler() {
        // The zoom is read from the camera at call time, so it can be newer than the zoom that
        // produced mExtent.
        mMapExtentChangeListener.onMapExtentChanged(mExtent, mMapboxMap.getCameraPosition().zoom);
    }

    /**
     * Converts the supplied padding (in DP) into device pixels.
     * @param paddingDp the padding in DP
     * @return the padding in pixels.
     */
    protected int convertPadding(int paddingDp) {
        Resources resources = mMapView.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates. For example, 16 dp at density 2.0 gives 32 px, and 5 dp at density
        // 1.5 gives 7 px, not 7.5.
        return (int) (paddingDp * metrics.density);
    }

    /**
     * Converts the supplied rect (in terms of pixels of the underlying MapQuest SDK map) into
     * a LatLngExtent.
     * @param rect - the geometry to convert. Cannot bel null.
     * @return the converted LatLngExtent (as seen by the MapQuest SDK map)
     */
    protected LatLngExtent convertRectToExtent(Rect rect) {
        // All four corners are projected because, under rotation or tilt, screen corners need not
        // share latitudes or longitudes pairwise.
        List<LatLng> latLngs = new ArrayList<>(4);

        // Top left
        latLngs.add(getScreenLatLng(rect.left, rect.top));

        // Bottom left
        latLngs.add(getScreenLatLng(rect.left, rect.bottom));

        // Top right
        latLngs.add(getScreenLatLng(rect.right, rect.top));

        // Bottom right
        latLngs.add(getScreenLatLng(rect.right, rect.bottom));

        return new LatLngExtent(latLngs);
    }

    /**
     * Converts a screen location of the map view into a MapQuest LatLng.
     * @param x the horizontal screen position in pixels
     * @param y the vertical screen position in pixels
     * @return the LatLng at that screen position
     */
    private LatLng getScreenLatLng(float x, float y) {
        // Converts the Mapbox LatLng from the view into the MapQuest LatLng type.
        return MapUtils.toMapquestLatLng(mMapView.fromScreenLocation(new PointF(x, y)));
    }

    /**
     * This method will be invoked in order to have subclasses build their specific form
     * of a LatLngExtent. You should be sure not to modify the MapQuest SDK map's state
     * whilst doing so.
     * @return the extent for this instance.
     */
    protected abstract LatLngExtent buildExtent();

    /**
     * The listener interface for receiving MapQuest SDK map extent
     * change events. The class that is interested in processing such
     * and event implements this
     * interface, and the object created with that class is passed to
     * the constructor of this class. When this event occurs, that object's
     * {@link MapExtentChangeListener#onMapExtentChanged(LatLngExtent, double)}
     * is invoked.
     */
    public interface MapExtentChangeListener {

        /**
         * Invoked when the extent of the current MapQuest SDK map changes.
         *
         * @param mapExtent the extent of the map which has changed.
         * @param mapZoom the updated zoom level of the map.
         */
        public void onMapExtentChanged(LatLngExtent mapExtent, double mapZoom);
    }
}
