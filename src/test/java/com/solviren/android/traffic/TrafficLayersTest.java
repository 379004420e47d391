/*
 * Runs the traffic flow and incident layers against a local TrafficServer that serves replies from
 * a data file. The server is started once before all tests and stopped after them. Each map test
 * builds a MapHost, moves the camera and polls the main looper until polylines or markers appear.
 * It then checks their count, colour, width and icon, and checks that zooming out or turning a
 * layer off clears them. The last test feeds malformed JSON to the incident and flow unmarshallers
 * and expects each reply to be refused.
 */
package com.solviren.android.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficFlowRequest;
import com.solviren.android.traffic.flow.TrafficSeverity;
import com.solviren.android.traffic.pois.incidents.Incident;
import com.solviren.android.traffic.pois.incidents.IncidentType;
import com.solviren.android.traffic.pois.incidents.IncidentUnmarshaller;
import com.solviren.mapping.MapHost;
import com.solviren.mapping.R;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.traffic.TrafficServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficLayersTest {

    /**
     * A second area served by the traffic server: its flow extent has one red line, and at zoom 13
     * it yields exactly one incident marker.
     */
    private static final LatLng LA_PLATA = new LatLng(-34.9210, -57.9545);
    /**
     * A point in open water where the server returns no incidents, so moving here must empty the
     * marker list.
     */
    private static final LatLng OCEAN = new LatLng(-40, -50);
    private static TrafficServer server;

    @BeforeClass
    public static void startTrafficStandIn() throws IOException {
        // start() returns the server itself, so one statement both starts it and keeps it for
        // stopTrafficStandIn.
        server = new TrafficServer(TrafficServer.DEFAULT_PORT, Paths.get("stubs/traffic/traffic-data.txt")).start();
    }

    @AfterClass
    public static void stopTrafficStandIn() {
        server.stop();
    }

    /**
     * Collects colours into a set, so neither line order nor repeated colours matter; two lines of
     * the same colour would collapse into one entry, which is why the line count is asserted
     * separately.
     */
    private static Set<Integer> colors(List<Polyline> lines) {
        Set<Integer> colors = new HashSet<>();
        for (Polyline line : lines) {
            colors.add(line.getColor());
        }
        return colors;
    }

    @Test
    public void flowLayerDrawsTheVisibleFlowAtTheZoomsWidth() {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        host.map.setTrafficFlowLayerOn();
        // The flow reply arrives over the network, so the list stays empty until the looper runs
        // its callback; waitFor polls for up to 10 s.
        MapHost.waitFor(() -> !host.map.getPolylines().isEmpty());
        // The stand-in leaves out the green line (below the minimum severity) and La Plata's.
        List<Polyline> lines = host.map.getPolylines();
        assertEquals(3, lines.size());
        android.content.res.Resources res = host.activity.getResources();
        Set<Integer> expected = new HashSet<>();
        // Expected colours come from the resources, not from literals, so the check follows
        // whatever values R.color defines.
        expected.add(res.getColor(R.color.traffic_red));
        expected.add(res.getColor(R.color.traffic_yellow));
        expected.add(res.getColor(R.color.traffic_black));
        assertEquals(expected, colors(lines));
        // At zoom 13 each line is 6 px wide; the next step shows that zoom 15 redraws the lines at
        // 8 px.
        assertEquals(6f, lines.get(0).getWidth(), 0);

        host.moveCamera(MapHost.OBELISCO, 15);
        // The wider lines need a fresh reply, so this waits for both the count and the new width,
        // not just for a non-empty list.
        MapHost.waitFor(() -> host.map.getPolylines().size() == 3 && host.map.getPolylines().get(0).getWidth() == 8f);

        host.moveCamera(MapHost.OBELISCO, 7);
        // Zoom 7 clears the lines without a wait: moveCamera already idled 300 ms, past the
        // batching of map changes.
        assertTrue(host.map.getPolylines().isEmpty());

        host.moveCamera(MapHost.OBELISCO, 13);
        MapHost.waitFor(() -> host.map.getPolylines().size() == 3);
        host.map.setTrafficFlowLayerOff();
        // Turning the layer off removes its lines at once, with no looper run needed.
        assertTrue(host.map.getPolylines().isEmpty());
    }

    @Test
    public void flowReplyToAnOlderRequestIsDropped() throws InterruptedException {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        // Each severity gets its own unusual colour, so the set of drawn colours shows which
        // extent's reply is on screen: La Plata's alone would give only 0xFF000001.
        TrafficColors colors = new TrafficColors.Builder().withColor(TrafficSeverity.RED, 0xFF000001)
                .withColor(TrafficSeverity.YELLOW, 0xFF000002).withColor(TrafficSeverity.BLACK, 0xFF000003).build();
        // The layer is built directly so the test can call onMapExtentUpdate itself; its config
        // points at the local server with a placeholder key.
        TrafficFlowLayer layer = new TrafficFlowLayer(new com.solviren.android.traffic.config.ConfigProvider() {
            @Override public String getTrafficUrl() { return "http://localhost:18089/traffic"; }

            @Override public String getApiKey() { return "key"; }
        }, host.mapView, host.map, colors, 8);
        LatLngExtent obelisco = new LatLngExtent(-34.62f, -58.40f, -34.59f, -58.36f);
        // La Plata's extent is requested first and the Obelisco's right after, so the older reply
        // may come back last.
        layer.onMapExtentUpdate(new LatLngExtent(-34.93f, -57.97f, -34.91f, -57.94f), 13);
        layer.onMapExtentUpdate(obelisco, 13);
        MapHost.waitFor(() -> !host.map.getPolylines().isEmpty());
        // The sleep and idle give the older reply time to arrive and run; had it been drawn, only
        // the single red colour would remain.
        Thread.sleep(300);
        MapHost.idle();
        // La Plata's extent has one red line; the Obelisco's, red, yellow and black ones.
        assertEquals(new HashSet<>(java.util.Arrays.asList(0xFF000001, 0xFF000002, 0xFF000003)), colors(host.map.getPolylines()));

        // Past id 127, zooming out still cancels the pending request, so its reply draws nothing.
        for (int i = 0; i < 130; i++) {
            // 130 requests for the same extent push the request counter past 127 before the
            // zoom-out.
            layer.onMapExtentUpdate(obelisco, 13);
        }
        // Zoom 7 is too far out for flow lines, as the first test shows, so this update must leave
        // the pending Obelisco reply with nothing to draw.
        layer.onMapExtentUpdate(obelisco, 7);
        Thread.sleep(500);
        MapHost.idle();
        assertTrue(host.map.getPolylines().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void incidentLayerShowsOneMarkerPerIncident() throws InterruptedException {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        host.map.setTrafficIncidentLayerOn();
        MapHost.waitFor(() -> !host.map.getMarkers().isEmpty());
        List<Marker> markers = host.map.getMarkers();
        // The Obelisco extent holds four incidents in the server data, one marker for each.
        assertEquals(4, markers.size());
        for (Marker marker : markers) {
            // getDataForMarker maps a marker back to its Incident, so title and snippet can be
            // checked against the incident's descriptions.
            Incident incident = host.map.getTrafficIncidentLayer().getDataForMarker(marker);
            assertEquals(incident.getShortDescription(), marker.getTitle());
            assertEquals(incident.getFullDescription(), marker.getSnippet());
            assertEquals(0.5f, marker.getIcon().getScalarX(), 0);
            // Scalars of 0.5 and 1 differ from the Icon default of 0.5 and 0.5, so the layer must
            // set them to anchor the icon at its bottom centre.
            assertEquals(1f, marker.getIcon().getScalarY(), 0);
            // The icon stands in the upper half of its bitmap, above the incident.
            android.graphics.Bitmap bitmap = iconBitmap(marker.getIcon());
            assertTrue(android.graphics.Color.alpha(bitmap.getPixel(12, 12)) > 0);
            assertEquals(0, android.graphics.Color.alpha(bitmap.getPixel(12, 36)));
        }
        // The first marker is the construction incident, so its description and type from the
        // server data can be checked exactly.
        Incident construction = host.map.getTrafficIncidentLayer().getDataForMarker(markers.get(0));
        assertEquals("Obras en Av. 9 de Julio", construction.getShortDescription());
        assertEquals(IncidentType.CONSTRUCTION, construction.getType());
        // Icons are cached per drawable: each type has its own.
        Set<Object> icons = new HashSet<>();
        for (Marker marker : markers) {
            icons.add(marker.getIcon());
        }
        assertEquals(4, icons.size());

        host.moveCamera(OCEAN, 10);
        // The ocean reply has no incidents, so the old markers go once it is handled.
        MapHost.waitFor(() -> host.map.getMarkers().isEmpty());

        host.moveCamera(LA_PLATA, 13);
        MapHost.waitFor(() -> host.map.getMarkers().size() == 1);
        host.moveCamera(LA_PLATA, 6);
        // At zoom 6 the markers are removed at once, without waiting for a reply.
        assertTrue(host.map.getMarkers().isEmpty());

        host.moveCamera(MapHost.OBELISCO, 13);
        MapHost.waitFor(() -> host.map.getMarkers().size() == 4);
        host.map.setTrafficIncidentLayerOff();
        assertTrue(host.map.getMarkers().isEmpty());
        // Turning the layer off also drops it, so the map no longer returns an incident layer.
        assertNull(host.map.getTrafficIncidentLayer());

        // Turned off before its reply comes, the layer adds no markers.
        host.map.setTrafficIncidentLayerOn();
        host.map.setTrafficIncidentLayerOff();
        // The sleep lets the in-flight reply arrive and idle runs its callback, so an empty map
        // proves that the reply was ignored.
        Thread.sleep(500);
        MapHost.idle();
        assertTrue(host.map.getMarkers().isEmpty());
    }

    /**
     * Icon keeps its bitmap in a private field with no getter, so reflection reads it. A lookup
     * failure becomes an AssertionError and fails the test.
     */
    private static android.graphics.Bitmap iconBitmap(Object icon) {
        try {
            java.lang.reflect.Field bitmap = icon.getClass().getDeclaredField("bitmap");
            bitmap.setAccessible(true);
            return (android.graphics.Bitmap) bitmap.get(icon);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void repliesThatDoNotFitAreRefused() throws JSONException {
        IncidentUnmarshaller incidents = new IncidentUnmarshaller();
        // Four unfit incident replies: no incidents array, an unknown type "flood", a blank id,
        // and a latitude of 100, which is outside ±90.
        String[] unfit = {"{}", "{\"incidents\":[{\"id\":\"1\",\"type\":\"flood\",\"lat\":1,\"lng\":2}]}",
                "{\"incidents\":[{\"id\":\" \",\"type\":\"event\",\"lat\":1,\"lng\":2}]}",
                "{\"incidents\":[{\"id\":\"1\",\"type\":\"event\",\"lat\":100,\"lng\":2}]}"};
        for (String reply : unfit) {
            try {
                incidents.unmarshal(new JSONObject(reply));
                // Reached only if unmarshal returned normally, which counts as accepting an unfit
                // reply.
                fail("accepted " + reply);
            } catch (UnmarshallingException expected) {
                // refused
            }
        }
        // Flow replies: an unknown severity "blue" and a shape that is a flat pair rather than a
        // list of pairs are refused; the same line with a proper shape is accepted.
        assertFalse(new FlowParser().fits("{\"lines\":[{\"severity\":\"blue\",\"shape\":[[1,2]]}]}"));
        assertFalse(new FlowParser().fits("{\"lines\":[{\"severity\":\"red\",\"shape\":[1,2]}]}"));
        assertTrue(new FlowParser().fits("{\"lines\":[{\"severity\":\"red\",\"shape\":[[1,2]]}]}"));
    }

    /**
     * Subclasses TrafficFlowRequest so the test can call its unmarshal on a JSON object, built
     * with a dummy URL and nulls, without sending a request.
     */
    private static class FlowParser extends TrafficFlowRequest {
        FlowParser() {
            super("http://localhost/", null, null);
        }

        /**
         * Returns true when unmarshal gives a non-null result and false on UnmarshallingException;
         * a null result fails the assertion instead.
         */
        boolean fits(String reply) throws JSONException {
            try {
                assertNotNull(unmarshal(new JSONObject(reply)));
                return true;
            } catch (UnmarshallingException e) {
                return false;
            }
        }
    }
}
