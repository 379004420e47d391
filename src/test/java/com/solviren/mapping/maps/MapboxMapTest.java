/*
 * Checks MapboxMap's layer tracking, zoom listeners, polyline collections, marker selection and
 * camera helpers through MapHost, which idles the looper 300 ms after each move. RecordingLayer
 * logs every extent update's zoom and counts deactivations. The tests compare precise tracking
 * against tracking with exterior padding. They check how widths and alpha of a multi-colour line
 * become stacked polylines, when multi-marker selections reach the listener, and where linear
 * animation and best-fit zoom leave the camera.
 */
package com.solviren.mapping.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.mapping.MapHost;
import com.solviren.mapping.display.PolylineCollection;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.layers.LayerController;
import com.solviren.mapping.layers.TrackingOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapboxMapTest {

    /**
     * About 30 m from the Obelisco: a move here stays inside any padded extent at zoom 13 or 14.
     */
    private static final LatLng NEAR = new LatLng(-34.6040, -58.3816);
    /**
     * La Plata, some 50 km away, far outside the Obelisco's padded extent.
     */
    private static final LatLng FAR = new LatLng(-34.9210, -57.9545);

    /** Records the zoom of each extent update and counts deactivations. */
    private static class RecordingLayer implements Layer {
        /**
         * The zoom of each onMapExtentUpdate call, in call order; its length counts the updates.
         */
        final List<Double> zooms = new ArrayList<>();
        int deactivated;

        @Override public void onMapExtentUpdate(LatLngExtent mapExtent, double zoom) { zooms.add(zoom); }

        @Override public void onDeactivate() { deactivated++; }
    }

    @Test
    public void preciseLayerHearsZoomChangesOncePerBatch() {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        RecordingLayer layer = new RecordingLayer();
        LayerController controller = host.map.addLayer(layer);
        // Activation sends the current extent at once, so the first entry is the present zoom of
        // 13.
        controller.activate();
        assertEquals(Collections.singletonList(13.0), layer.zooms);
        host.moveCamera(NEAR, 13.2);
        host.moveCamera(MapHost.OBELISCO, 13.4);
        // Counts the updates so far, so later steps can check how many more arrive.
        int heard = layer.zooms.size();
        host.moveCamera(NEAR, 13.6);
        // The move to 13.6 adds no entry to the log.
        assertEquals(heard, layer.zooms.size());
        // Two zoom changes within one 250 ms batch reach the layer once, with the last zoom.
        host.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(NEAR).zoom(15).build()), 0);
        host.moveCamera(NEAR, 15.5);
        assertEquals(heard + 1, layer.zooms.size());
        assertEquals(15.5, layer.zooms.get(heard), 0);

        controller.deactivate();
        // Deactivating calls onDeactivate exactly once.
        assertEquals(1, layer.deactivated);
        host.moveCamera(FAR, 10);
        // A deactivated layer gets no further updates, even for a move to a far place at a new
        // zoom.
        assertEquals(heard + 1, layer.zooms.size());
    }

    @Test
    public void impreciseLayerHearsOnlyMovesBeyondItsPaddedExtent() {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        RecordingLayer layer = new RecordingLayer();
        // With 100 of exterior padding the layer hears only moves that leave its padded extent.
        host.map.addLayer(layer, new TrackingOptions().exteriorPadding(100)).activate();
        assertEquals(1, layer.zooms.size());
        host.moveCamera(NEAR, 13);
        host.moveCamera(NEAR, 14);
        // A small move, and zooming in, which shrinks the view, both stay inside the padded
        // extent, so nothing is heard.
        assertEquals(1, layer.zooms.size());
        host.moveCamera(FAR, 14);
        // Moving to La Plata leaves the padded extent and yields the second update.
        assertEquals(2, layer.zooms.size());
    }

    @Test
    public void zoomListenerHearsChangesOfAtLeastTheTrigger() {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 13);
        List<double[]> changes = new ArrayList<>();
        // The trigger is 1: 13 to 13.5 changes by 0.5 and is not reported, while 13 to 14.2
        // changes by 1.2 and is.
        host.map.addZoomListener((oldZoom, newZoom) -> changes.add(new double[]{oldZoom, newZoom}), 1f);
        host.moveCamera(MapHost.OBELISCO, 13.5);
        assertTrue(changes.isEmpty());
        host.moveCamera(MapHost.OBELISCO, 14.2);
        assertEquals(1, changes.size());
        // The old zoom is 13, not 13.5, so an unreported change does not move the baseline.
        assertEquals(13, changes.get(0)[0], 0);
        assertEquals(14.2, changes.get(0)[1], 1e-9);
    }

    @Test
    public void polylineCollectionsAreStackedAndRemovedExactly() {
        MapHost host = new MapHost();
        List<com.solviren.android.commoncore.model.LatLng> path = Arrays.asList(
                new com.solviren.android.commoncore.model.LatLng(-34.60f, -58.38f),
                new com.solviren.android.commoncore.model.LatLng(-34.61f, -58.39f));
        // Black, white and red with widths 2, 3 and 4 stack into three polylines: red 4, white 4 +
        // 2×3 = 10, black 10 + 2×2 = 14. Each outer colour adds its width on both sides.
        PolylineCollection outlined = new PolylineCollection.Builder().addMultiColorLine(
                PolylineCollection.Builder.createColorWidthPairList(new int[]{Color.BLACK, Color.WHITE, Color.RED},
                        new int[]{2, 3, 4}), path).build();
        // A single blue line with alpha 0.5, whose alpha is folded into the colour as 128 of 255.
        PolylineCollection single = new PolylineCollection.Builder().addSingleColorLine(Color.BLUE, 0.5f, 5, path).build();
        host.map.addPolylineCollection(outlined);
        host.map.addPolylineCollection(single);
        List<Polyline> lines = host.map.getPolylines();
        assertEquals(4, lines.size());
        // Polylines come back widest first, black then white then red, followed by the single
        // line.
        assertEquals(14f, lines.get(0).getWidth(), 0);
        assertEquals(10f, lines.get(1).getWidth(), 0);
        assertEquals(4f, lines.get(2).getWidth(), 0);
        assertEquals(Color.RED, lines.get(2).getColor());
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(Color.argb(128, 0, 0, 255), lines.get(3).getColor());

        host.map.removePolylineCollection(outlined);
        // Removing a collection takes out exactly its own polylines; the blue one remains as the
        // same object.
        assertEquals(Collections.singletonList(lines.get(3)), host.map.getPolylines());
    }

    @Test
    public void multipleMarkerSelectionListener() {
        MapHost host = new MapHost();
        List<Marker> markers = host.map.addMarkers(Arrays.asList(
                new MarkerOptions().position(MapHost.OBELISCO).title("uno"), new MarkerOptions().position(NEAR).title("dos")));
        assertEquals("uno", markers.get(0).getTitle());
        List<List<Marker>> clicks = new ArrayList<>();
        host.map.setOnMultipleMarkersClickedListener(clicked -> clicks.add(clicked));
        // Selecting two markers reports them once; selecting the same two again is not reported.
        host.map.selectMarkers(markers);
        host.map.selectMarkers(markers);
        assertEquals(Collections.singletonList(markers), clicks);
        host.map.selectMarkers(markers.subList(0, 1));
        // Selecting only the first of the already selected markers adds no report.
        assertEquals(1, clicks.size());
        // The new selection replaces the old one, so selecting the second marker again is heard.
        host.map.selectMarkers(Collections.singletonList(new MarkerOptions().position(FAR).getMarker()));
        host.map.selectMarkers(markers.subList(1, 2));
        // Selecting a new marker and then the second marker gives two more reports, three in all.
        assertEquals(3, clicks.size());
    }

    @Test
    public void animateCameraLinearlyEndsAtTheUpdatesCamera() {
        MapHost host = new MapHost();
        host.map.animateCameraLinearly(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(FAR).zoom(12).bearing(30).tilt(20).build()), 500);
        // The camera is read straight after the call, without idling, and already holds the
        // update's target, zoom, bearing and tilt.
        CameraPosition camera = host.map.getCameraPosition();
        assertEquals(FAR, camera.target);
        assertEquals(12, camera.zoom, 0);
        assertEquals(30, camera.bearing, 0);
        assertEquals(20, camera.tilt, 0);
    }

    @Test
    public void bestFitZoomsOutOnlyAndKeepsTheCentre() {
        MapHost host = new MapHost();
        host.moveCamera(MapHost.OBELISCO, 15);
        // From zoom 15, taking in La Plata forces a zoom-out, while the centre stays on the
        // Obelisco.
        host.map.animateBestFitKeepCenterZoomOutOnly(new LatLng[]{new LatLng(-34.60, -58.38), FAR}, 10, 0);
        CameraPosition camera = host.map.getCameraPosition();
        assertTrue(camera.zoom < 15);
        assertEquals(MapHost.OBELISCO, camera.target);
        double zoomedOut = camera.zoom;
        // Both points fit on screen already: no zoom in.
        host.map.animateBestFitKeepCenterZoomOutOnly(new LatLng[]{NEAR}, 10, 0);
        assertEquals(zoomedOut, host.map.getCameraPosition().zoom, 0);
        // The far point, mirrored through the centre, still fits: the zoom stays.
        host.map.animateBestFitKeepCenterZoomOutOnly(new LatLng[]{FAR}, 10, 0);
        // La Plata alone needs the same zoom as before, so the zoom stays within 1e-6.
        assertEquals(zoomedOut, host.map.getCameraPosition().zoom, 1e-6);
    }
}
