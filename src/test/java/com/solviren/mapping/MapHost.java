package com.solviren.mapping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Does the host app's part for the SDK's tests: an activity showing a MapView, the map once it has
 * loaded, camera moves, and waiting for the main thread's work.
 */
public final class MapHost {

    public static final LatLng OBELISCO = new LatLng(-34.6037, -58.3816);

    public final Activity activity;
    public final MapView mapView;
    public final MapboxMap map;

    public MapHost() {
        activity = themedActivity();
        mapView = new MapView(activity, null, 0, "test-app-key");
        activity.setContentView(mapView);
        MapboxMap[] ready = new MapboxMap[1];
        mapView.getMapAsync(mapboxMap -> ready[0] = mapboxMap);
        idle();
        map = ready[0];
    }

    /** An activity with the app's AppCompat theme, as the SDK's dialogs need. */
    public static Activity themedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.dradaza.subte.R.style.AppTheme);
        return activity;
    }

    public void moveCamera(LatLng target, double zoom) {
        map.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(target).zoom(zoom).build()), 0);
        // Past the SDK's 250 ms batching of map changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work until the condition holds, for up to 10 s (replies come from the network). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
