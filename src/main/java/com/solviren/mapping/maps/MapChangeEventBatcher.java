package com.solviren.mapping.maps;

import android.os.Handler;
import android.os.Looper;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.listener.MapPanOnMapChangeListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This is a simple class designed to be used by {@link MapboxMap} in order
 * to proxy an interesting set of events (pan/zooms and the like) that occur on
 * the map as denoted by any subclasses of {@link MapChangeListener} which
 * register themselves via a call to {@link #addMapChangeListener(MapChangeListener)}.
 * <p>Another consumer of this class is {@link MapTracker} and its subclasses.</p>
 * <p>For a consumer to receive updates, they just need to implement the small set
 * of call back method interfaces defined in {@link MapChangeListener}.
 * <h2>Threads and interplay with the the main thread</h2>
 * <p>To allow for an app which is most responsive to users, this class
 * batches all of its update events and posts them on the main thread
 * allowing the main thread to process said events and any that it has
 * queued as best suits it.
 * <h2>Notes on notification schedules</h2>
 * <p>This class is very simple in its scheduling of the notification of
 * listeners of these batched events, "simple" in this case means each new
 * change reschedules the pending notification, which is sent once no further
 * change has arrived for BATCHING_DELAY_IN_MILLIS milliseconds.</p>
 */
public class MapChangeEventBatcher {

    /**
     * The delay (in milliseconds) after the last observed change before our
     * observers, aka client consumers, are notified of the changes this class
     * has observed and batched.
     */
    private static final int BATCHING_DELAY_IN_MILLIS = 250;

    /**
     * The listeners that will get change notification events from this class.
     */
    private Set<MapChangeListener> mMapChangeListeners = new CopyOnWriteArraySet<>();

    /**
     * The extent before the map has made a new move.
     */
    private LatLngExtent mCurrentExtent;

    /**
     * The map zoom before the map has made a new move.
     */
    private double mCurrentZoom;

    /**
     * The map box instance that is being watched.
     */
    private MapboxMap mMapboxMap;

    /**
     * The map view held by the map box instance.
     */
    private MapView mMapView;

    /**
     * The main thread handler used for scheduling update batches.
     */
    private final Handler mMainThreadHandler;

    /**
     * Constructs a new instance of this class which listens to change to the supplied map.
     *
     * @param mapboxMap   The map box instance to listen to. Cannot be null.
     * @param mapView The map view (hidden by the package) to use.
     */
    public MapChangeEventBatcher(MapboxMap mapboxMap, MapView mapView) {
        // The handler is bound to the main looper, so every batched notification runs on the main
        // thread whichever thread builds this instance.
        ParamUtil.validateParamNotNull(mapboxMap);
        mMainThreadHandler = new Handler(Looper.getMainLooper());

        mMapboxMap = mapboxMap;
        mMapView = mapView;
    }

    /**
     * Registers the supplied listener for notifications of map pans/zooms
     * and resizes in batches as they happen on the map. Cannot be null.
     * <h2>Note</h2>
     * <p>Multiple entries in the set of listeners is not allowed and
     * duplicates will be ignored.</p>
     *
     * @param listener The instance to add to listen in on map pan/zoom and resize
     *                 changes.
     */
    protected void addMapChangeListener(MapChangeListener listener) {
        ParamUtil.validateParamNotNull(listener);
        // The set ignores a listener that is already registered, so adding it twice still leaves
        // one entry and one callback per batch.
        mMapChangeListeners.add(listener);

        // If we have listeners, then enable change monitoring.
        if (mMapChangeListeners.size() == 1) {
            // Attaching records the current extent and zoom as the baseline that later moves are
            // compared against.
            attachToMap();
        }
    }

    /**
     * Removes the supplied listener from listening in on map pans/zooms and
     * resizes in batches as they happen on the map. Cannot be null
     *
     * @param listener The instance to remove from listening in on map pan/zoom
     *                 and resize changes.
     */
    protected void removeMapChangeListener(MapChangeListener listener) {
        ParamUtil.validateParamNotNull(listener);
        // Removing a listener that was never added does nothing to the set.
        mMapChangeListeners.remove(listener);

        // If we have no listeners, then disable change monitoring.
        if (mMapChangeListeners.isEmpty()) {
            // Any notification already posted is not cancelled here. If it runs later, it iterates
            // an empty set and reaches no listener.
            removeFromMap();
        }
    }

    /**
     * Cancels any scheduled and pending notifications of changes
     * from the map that have yet to be sent to the relevant consumers.
     */
    protected void cancelScheduledNotifications() {
        // Only the pending callbacks are dropped. The stored extent and zoom keep their latest
        // values.
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapMove);
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapResize);
    }

    /**
     * A {@link Runnable} simply intended to be ran on the main thread
     * and used by this class for batching of map change notifications.
     */
    private Runnable mNotifyListenersOfMapMove = new Runnable() {

        @Override
        public void run() {
            // Extent and zoom are read when this runs, not when it was posted, so listeners get
            // the state after the last change. Iteration works on a snapshot, so listeners may add
            // or remove themselves during the callback.
            for (MapChangeListener listener : mMapChangeListeners) {
                listener.handleMapMove(mCurrentExtent, mCurrentZoom);
            }
        }
    };

    /**
     * A {@link Runnable} that performs an update of the associated map's extent
     * and then notifies the rest of the resize. Simply used to notify the rest of the
     * interested parties and this instances listeners about it.
     * <p><em>NOTE: </em>Is intended to be ran on the main thread.</p>
     */
    private Runnable mNotifyListenersOfMapResize = new Runnable() {
        @Override
        public void run() {
            // A resize changes the visible extent without a camera move, so the baseline is
            // refreshed here as well. Otherwise the next move would be compared against the
            // pre-resize extent.
            mCurrentExtent = mMapboxMap.getMapExtentApproximate();
            mCurrentZoom = mMapboxMap.getCameraPosition().zoom;

            for (MapChangeListener listener : mMapChangeListeners) {
                listener.handleMapResize(mCurrentExtent);
            }
        }
    };

    /**
     * The map camera listener which subscribed to map movement. The map includes
     * pans and zooms.
     */
    private MapPanOnMapChangeListener mCameraChangeListener = new MapPanOnMapChangeListener() {
        @Override
        public void onMapChanged() {
            handleMapMove();
        }
    };

    /**
     * The listener registered with the map view we are interested in for changes made
     * to its width/height/etc.
     */
    private MapView.OnSizeChangedListener mOnSizeChangedListener = new MapView.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            handleMapResize();
        }
    };

    /**
     * Schedules the notification of the currently registered listeners for map pan/zoom changes.
     */
    private void handleMapMove() {
        // Extents within 0.0001 on both tolerance arguments count as unchanged. They neither
        // update the baseline nor restart the delay. mCurrentExtent is non-null here because
        // attachToMap sets it before any listener is registered.
        if (!mCurrentExtent.equalsWithTolerance(mMapboxMap.getMapExtentApproximate(), 0.0001f, 0.0001f)) {
            mCurrentExtent = mMapboxMap.getMapExtentApproximate();
            mCurrentZoom = mMapboxMap.getCameraPosition().zoom;
            // Removing before posting makes this a debounce. For example, moves every 100 ms for 2
            // s produce one notification, 250 ms after the last move.
            mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapMove);
            mMainThreadHandler.postDelayed(mNotifyListenersOfMapMove, BATCHING_DELAY_IN_MILLIS);
        }
    }

    /**
     * Schedules the notification of the currently registered listeners for map resize changes.
     */
    private void handleMapResize() {
        // Resizes are debounced the same way, but with no tolerance check: every size change
        // restarts the 250 ms delay.
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapResize);
        mMainThreadHandler.postDelayed(mNotifyListenersOfMapResize, BATCHING_DELAY_IN_MILLIS);
    }

    /**
     * Attachs the this instance to the underlying map objects we want
     * to observe for changes.
     */
    private void attachToMap() {
        // Record the maps current position
        mCurrentExtent = mMapboxMap.getMapExtentApproximate();
        // Both values are taken before the map listeners below are registered, so handleMapMove
        // never compares against an unset extent.
        mCurrentZoom = mMapboxMap.getCameraPosition().zoom;

        // Register for interesting events
        mMapboxMap.addOnMapPanZoomListener(mCameraChangeListener);
        mMapView.addOnSizeChangedListener(mOnSizeChangedListener);
    }

    /**
     * Removes the listeners directly from the underlying components.
     */
    private void removeFromMap() {
        // Pending notifications are left in the handler queue. See removeMapChangeListener.
        mMapboxMap.removeOnMapPanZoomListener(mCameraChangeListener);
        mMapView.removeOnSizeChangedListener(mOnSizeChangedListener);
    }

    /**
     * The protocol that consumers must implement in order to
     * receive notifications from this instance. Users should be very
     * careful not to perform long computations in the methods invoked
     * here as it will block the main thread from running the next batch
     * of notifications.
     */
    public interface MapChangeListener {

        /**
         * Handles notification of the fact that the map has been moved (which includes zooms).
         * The supplied notifications occur rapidly on the main thread so be wary of performing
         * long running operations otherwise map movement may experience "jerkiness". This method
         * is not invoked for moves that stay within a small tolerance of the last recorded extent.
         *
         * @param mapExtent The new map extent.
         * @param mapZoom   The new map zoom. May not differ from what has been passed before.
         */
        void handleMapMove(LatLngExtent mapExtent, double mapZoom);

        /**
         * Invokes when the map has been resized. Whatever case this occurs the extent is there
         * for the map that is now visible to the user.
         *
         * @param mapExtent The new map extent (which may or may not differ from what has
         *                  already been supplied in a resize event).
         */
        void handleMapResize(LatLngExtent mapExtent);
    }
}
