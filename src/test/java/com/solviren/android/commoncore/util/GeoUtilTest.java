/*
 * Tests the geometry helpers on LatLng points: great-circle distance, bearing, interpolation, unit
 * conversion, the closest point on a segment or along a path, and a path's length. Expected values
 * are worked from the earth radius or from small grids near the equator.
 */
package com.solviren.android.commoncore.util;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.solviren.android.commoncore.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilTest {

    private static final float DELTA = 1e-4f;

    @Test
    public void distanceBearingAndInterpolation() {
        LatLng origin = new LatLng(0, 0);
        // One degree along the equator is the radius times pi/180, checked to within a metre.
        assertEquals(GeoUtil.EARTH_RADIUS_METERS * Math.toRadians(1), GeoUtil.distanceTo(origin, new LatLng(0, 1)), 1);
        assertEquals(0f, GeoUtil.distanceTo(origin, new LatLng(0, 0)), 0);
        assertEquals(5.0, GeoUtil.distanceTo(new PointF(0, 0), new PointF(3, 4)), DELTA);
        assertEquals(0f, GeoUtil.bearingTo(origin, new LatLng(1, 0)), DELTA);
        assertEquals(270f, GeoUtil.bearingTo(origin, new LatLng(0, -1)), DELTA);
        // Near the equator interpolation is linear in degrees: a quarter of (4, 8) is (1, 2).
        LatLng quarter = GeoUtil.interpolate(origin, new LatLng(4, 8), 0.25f);
        assertEquals(new LatLng(1, 2), quarter);
        // 2 miles at 1609.344 metres a mile is 3218.688.
        assertEquals(3218.688, GeoUtil.milesToMeters(2), 0.01);
    }

    @Test
    public void closestPointOnSegment() {
        LatLng p1 = new LatLng(0, 0);
        LatLng p2 = new LatLng(0, 2);
        // On the segment from (0, 0) to (0, 2), (1, 1) projects to the middle, points past either
        // end give that end, and a zero-length segment gives its start.
        assertEquals(new LatLng(0, 1), GeoUtil.closestPoint(new LatLng(1, 1), p1, p2));
        assertEquals(p1, GeoUtil.closestPoint(new LatLng(1, -1), p1, p2));
        assertEquals(p2, GeoUtil.closestPoint(new LatLng(1, 5), p1, p2));
        assertEquals(p1, GeoUtil.closestPoint(new LatLng(1, 5), p1, new LatLng(0, 0)));
    }

    @Test
    public void closestPointAlongPath() {
        List<LatLng> path = Arrays.asList(new LatLng(0, 0), new LatLng(0, 2), new LatLng(2, 2), new LatLng(2, 4));
        int[] index = new int[1];
        // (1, 3) is nearest (1, 2) on the second segment, from (0, 2) to (2, 2), so index holds 1,
        // that segment's first point.
        assertEquals(new LatLng(1, 2), GeoUtil.closestPoint(new LatLng(1, 3), path, path.size(), index));
        assertEquals(1, index[0]);
        // Past the end of the whole path: the last point, on the last segment.
        assertEquals(new LatLng(2, 4), GeoUtil.closestPoint(new LatLng(2, 9), path, path.size(), index));
        assertEquals(2, index[0]);
        // A size longer than the list uses the whole list.
        assertEquals(new LatLng(2, 4), GeoUtil.closestPoint(new LatLng(2, 9), path, 10, index));
        assertEquals(2, index[0]);
        // A size shorter than the list ends the path at its last counted point.
        assertEquals(new LatLng(0, 2), GeoUtil.closestPoint(new LatLng(0, 9), path, 2, index));
        assertEquals(0, index[0]);
    }

    @Test
    public void pathLength() {
        List<LatLng> path = Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(0, 2));
        // Two equal one-degree steps sum to twice one step; a single point has length 0.
        assertEquals(2 * GeoUtil.distanceTo(path.get(0), path.get(1)), GeoUtil.distanceAlongPointsInMeters(path), 1);
        assertEquals(0f, GeoUtil.distanceAlongPointsInMeters(path.subList(0, 1)), 0);
    }
}
