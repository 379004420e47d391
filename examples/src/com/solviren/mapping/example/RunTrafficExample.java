/*
 * Starts a local TrafficServer that serves a data file, then builds TrafficMapActivity under
 * Robolectric. It polls until the map holds both flow lines and incident markers, then prints the
 * camera, each polyline, each marker and the incident behind the first marker. The server is
 * stopped in a finally block, so the port is released even when a print or lookup throws.
 */
package com.solviren.mapping.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.solviren.android.traffic.pois.incidents.Incident;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.traffic.TrafficServer;

/**
 * Runs the example under Robolectric with the traffic stand-in on this machine, then prints what
 * the map holds. Run by the README's example command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTrafficExample {

    @Test
    public void run() throws Exception {
        TrafficServer server = new TrafficServer(TrafficServer.DEFAULT_PORT,
                Paths.get("stubs/traffic/traffic-data.txt")).start();
        try {
            TrafficMapActivity activity = Robolectric.buildActivity(TrafficMapActivity.class).setup().get();
            // After 500 rounds with a 20 ms sleep each, about ten seconds, the loop stops waiting
            // whatever the map holds.
            for (int i = 0; i < 500 && (activity.mMap == null || activity.mMap.getPolylines().isEmpty()
                    || activity.mMap.getMarkers().isEmpty()); i++) {
                // Idling the main looper runs posted work such as the map-ready callback that sets
                // mMap, and the sleep gives the server's replies time to arrive.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Camera: " + activity.mMap.getCameraPosition());
            for (Polyline line : activity.mMap.getPolylines()) {
                System.out.printf("Line: colour #%08X, width %.0f, %d points from %s%n", line.getColor(),
                        line.getWidth(), line.getPoints().size(), line.getPoints().get(0));
            }
            for (Marker marker : activity.mMap.getMarkers()) {
                System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition());
            }
            Marker first = activity.mMap.getMarkers().get(0);
            // Maps the marker back to the Incident it was made from, through the incident layer.
            Incident incident = activity.mMap.getTrafficIncidentLayer().getDataForMarker(first);
            System.out.println("Incident behind \"" + first.getTitle() + "\": " + incident.getType()
                    + ", severity " + incident.getSeverity() + ", " + incident.getFullDescription());
        } finally {
            server.stop();
        }
    }
}
