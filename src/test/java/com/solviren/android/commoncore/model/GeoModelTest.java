/*
 * Tests the model types for places on the globe: LatLng's range checks, tolerant equality, maths
 * and wrap or clamp helpers, the boxes BoundingBox and LatLngExtent, the four-corner MapExtent,
 * and Location's cloning and timing. Floats are compared within DELTA, and the timing checks rely
 * on Robolectric's SystemClock.
 */
package com.solviren.android.commoncore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoModelTest {

    private static final float DELTA = 1e-3f;

    @Test(expected = IllegalArgumentException.class)
    public void latLngRefusesLatitudeOutOfRange() {
        new LatLng(90.5f, 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void latLngRefusesLongitudeOutOfRange() {
        // The test passes if either the -180.5 given to the constructor or the 181 given to the
        // setter is refused.
        new LatLng(0, -180.5f).setLongitude(181);
    }

    @Test
    public void latLngMaths() {
        LatLng origin = new LatLng(0, 0);
        // equals has a tolerance: a millionth of a degree off is equal, a ten-thousandth is not.
        assertTrue(origin.equals(new LatLng(0.000001f, -0.000001f)));
        assertFalse(origin.equals(new LatLng(0.0001f, 0)));
        // Points equal within the tolerance are one key in a hash set.
        assertEquals(1, new HashSet<>(Arrays.asList(origin, new LatLng(0.000001f, -0.000001f))).size());
        // One degree of longitude at the equator: 69.17 miles on this sphere.
        assertEquals(69.17f, origin.arcDistanceMiles(new LatLng(0, 1)), 0.01f);
        assertEquals(69.17f * 1609.34f, origin.arcDistanceMeters(new LatLng(0, 1)), 20f);
        // Bearings run clockwise from north within 0 to 360, so due west is 270 rather than -90.
        assertEquals(90f, origin.bearing(new LatLng(0, 1)), DELTA);
        assertEquals(270f, origin.bearing(new LatLng(0, -1)), DELTA);
        LatLng half = origin.interpolate(new LatLng(10, 20), 0.5f);
        assertEquals(5f, half.getLatitude(), DELTA);
        assertEquals(10f, half.getLongitude(), DELTA);
    }

    @Test
    public void latLngWrapsAndClamps() {
        // Latitude 100 reflects over the pole to 180 - 100 = 80, and 280 gives 280 - 360 = -80;
        // longitude 190 wraps to 190 - 360 = -170, and -190 to 170.
        LatLng wrapped = LatLng.toValidWrap(100, 190);
        assertEquals(80f, wrapped.getLatitude(), DELTA);
        assertEquals(-170f, wrapped.getLongitude(), DELTA);
        assertEquals(-80f, LatLng.toValidWrap(280, 0).getLatitude(), DELTA);
        assertEquals(170f, LatLng.toValidWrap(0, -190).getLongitude(), DELTA);
        LatLng clamped = LatLng.toValidClamp(95, -200);
        assertEquals(90f, clamped.getLatitude(), DELTA);
        assertEquals(-180f, clamped.getLongitude(), DELTA);
    }

    @Test
    public void boundingBox() {
        BoundingBox box = new BoundingBox(new LatLng(10, -10), new LatLng(-10, 10));
        assertTrue(box.contains(new LatLng(10, 10)));
        assertFalse(box.contains(new LatLng(11, 0)));
        assertTrue(box.contains(new BoundingBox(new LatLng(5, -5), new LatLng(-5, 5))));
        assertFalse(box.contains(new BoundingBox(new LatLng(5, -5), new LatLng(-15, 5))));
        // A box made with no corners is contained by no box, has a null center and prints as an
        // empty string.
        assertFalse(box.contains(new BoundingBox()));
        // Boxes that meet only at the corner (10, 10) intersect; moving the other box's corner to
        // (11, 11) leaves a gap.
        assertTrue(BoundingBox.intersect(box, new BoundingBox(new LatLng(20, 10), new LatLng(10, 20))));
        assertFalse(BoundingBox.intersect(box, new BoundingBox(new LatLng(20, 11), new LatLng(11, 20))));
        assertEquals(new LatLng(0, 0), box.getCenter());
        assertEquals(null, new BoundingBox().getCenter());

        BoundingBox fromPoints = BoundingBox.calculateBoundingBoxGeoPoint(
                Arrays.asList(new LatLng(10, 20), new LatLng(30, -5), new LatLng(20, 0)));
        // The points span north 30, west -5, south 10, east 20; toString(true) prints
        // north,west,south,east, toString(false) prints west,north,east,south, and plain toString
        // matches true.
        assertEquals("30.0,-5.0,10.0,20.0", fromPoints.toString(true));
        assertEquals("-5.0,30.0,20.0,10.0", fromPoints.toString(false));
        assertEquals(fromPoints.toString(true), fromPoints.toString());
        assertEquals("", new BoundingBox().toString(true));
    }

    @Test
    public void latLngExtent() {
        LatLngExtent extent = new LatLngExtent(Arrays.asList(new LatLng(-10, 5), new LatLng(10, -5), new LatLng(0, 0)));
        // The list constructor takes the extremes of the points, so (-10, 5), (10, -5) and (0, 0)
        // span plus or minus 10 by plus or minus 5.
        assertEquals(new LatLngExtent(-10, -5, 10, 5), extent);
        // within counts the corner (-10, -5) but not (10, 0) on the opposite latitude edge, and
        // null is outside.
        assertTrue(extent.within(new LatLng(-10, -5)));
        assertFalse(extent.within(new LatLng(10, 0)));
        assertFalse(extent.within(null));
        assertTrue(extent.contains(new LatLngExtent(-10, -5, 10, 5)));
        assertFalse(extent.contains(new LatLngExtent(-11, -5, 10, 5)));
        assertTrue(extent.intersect(new LatLngExtent(10, 5, 20, 20)));
        assertFalse(extent.intersect(new LatLngExtent(10.5f, 5, 20, 20)));
        // equalsWithTolerance allows a 0.05 gap under a 0.1 tolerance but not 0.5, while equals
        // itself already tells 5 from 5.001.
        assertTrue(extent.equalsWithTolerance(new LatLngExtent(-10.05f, -5, 10, 5.05f), 0.1f, 0.1f));
        assertFalse(extent.equalsWithTolerance(new LatLngExtent(-10.5f, -5, 10, 5), 0.1f, 0.1f));
        assertNotEquals(extent, new LatLngExtent(-10, -5, 10, 5.001f));
        assertEquals(new LatLng(0, 0), extent.getCenter());
    }

    @Test
    public void mapExtentContainsInsideAndEdges() {
        MapExtent square = new MapExtent.Builder().topLeft(new LatLng(1, 0)).topRight(new LatLng(1, 1))
                .bottomRight(new LatLng(0, 1)).bottomLeft(new LatLng(0, 0)).build();
        // A unit square built from its corners; the point (0, 0.5) on its bottom edge counts as
        // inside.
        assertTrue(square.contains(new LatLng(0.5f, 0.5f)));
        assertFalse(square.contains(new LatLng(2, 0.5f)));
        assertTrue(square.contains(new LatLng(0, 0.5f)));
    }

    @Test(expected = IllegalStateException.class)
    public void mapExtentNeedsEveryCorner() {
        new MapExtent.Builder().topLeft(new LatLng(1, 0)).topRight(new LatLng(1, 1)).bottomRight(new LatLng(0, 1)).build();
    }

    @Test
    public void location() {
        Location first = new Location(-34.6, -58.4, 25, 1000L, 5f);
        // Fields set after construction must survive clone as well: name, elapsed nanos and
        // bearing.
        first.mElapsedRealtimeNanos = 1_500_000_000L;
        first.mName = "Once";
        first.setBearingDegrees(45);
        Location clone = first.clone();
        assertEquals(first, clone);
        assertEquals(first.toString(), clone.toString());
        assertEquals("Once", clone.mName);
        assertEquals(first.mElapsedRealtimeNanos, clone.mElapsedRealtimeNanos);

        Location second = new Location(-34.6, -58.4);
        second.mElapsedRealtimeNanos = 3_000_000_000L;
        // millisBetween takes the later location first: (3,000,000,000 - 1,500,000,000) ns /
        // 1,000,000 = 1500 ms.
        assertEquals(1500L, Location.millisBetween(second, first));

        // Robolectric's SystemClock does not advance by itself, so a fix stamped 2,000,000 ns
        // before now reads back as an age of exactly 2 ms.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
        Location now = new Location(0, 0);
        now.mElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() - 2_000_000L;
        assertEquals(2L, now.getAgeMillis());

        // Without elapsed nanos, both fall back to the UTC time.
        assertEquals(1500L, Location.millisBetween(new Location(0, 0, 0, 2500L, 0), new Location(0, 0, 0, 1000L, 0)));
        // An age from UTC time alone follows the wall clock, so the check leaves up to a second
        // for the test's own run time.
        long age = new Location(0, 0, 0, System.currentTimeMillis() - 5000, 0).getAgeMillis();
        assertTrue(age >= 5000 && age < 6000);
    }
}
