package com.solviren.android.commoncore.util;

import android.graphics.PointF;

import com.solviren.android.commoncore.model.LatLng;

import java.util.List;

public final class GeoUtil {

    public static final float EARTH_RADIUS_MILES = 3963.205f;

    public static final float EARTH_RADIUS_METERS = 6378160.0f;

    public static final float METERS_PER_MILE = 1609.344f;

    public static final float METERS_PER_KILOMETER = 1000f;

    public static final float MILES_PER_KILOMETER = 0.6213712f;

    // ratio of miles to meters.
    public static final float MILES_PER_METER = 0.0006213712f;

    public static final double NORTH_BEARING_DEGREES = 0;

    public static final float INDIVIDUAL_STREET_PRECISION_DECIMAL_DEGREES = 0.0001f;

    public static int to1E6(double geoLoc) {
        // The cast truncates toward zero. For example, 1.5 gives 1500000 and -0.0000015 gives -1.
        return (int) (geoLoc * 1E6);
    }

    /**
     * @param from first point in question
     * @param to   second point in question
     * @return the distance between 'from' and 'to' in meters using a simplified spherical earth model
     */
    public static float distanceTo(LatLng from, LatLng to) {
        if (from.equals(to)) {
            return 0f;
        } else {
            float deltaLongitude = to.getLongitude() - from.getLongitude();
            double fromLatitude = Math.toRadians(from.getLatitude());
            double toLatitude = Math.toRadians(to.getLatitude());
            // Spherical law of cosines: this is the cosine of the central angle between the
            // points.
            double cos = Math.sin(fromLatitude) * Math.sin(toLatitude)
                    + Math.cos(fromLatitude) * Math.cos(toLatitude) * Math.cos(Math.toRadians(deltaLongitude));
            // Rounding can push the value just outside [-1, 1], where Math.acos returns NaN. Below
            // -1 is treated as antipodal (half the circumference), and 1 or more as zero.
            if (cos < -1) {
                return (float) (Math.PI * EARTH_RADIUS_METERS);
            } else if (cos >= 1) {
                return 0;
            } else {
                return (float) (EARTH_RADIUS_METERS * Math.acos(cos));
            }
        }
    }

    /**
     * For example, 2 miles give 3218.688 meters.
     */
    public static double milesToMeters(double distanceMiles) {
        return distanceMiles * METERS_PER_MILE;
    }

    public static double metersToKilometers(double distanceMeters) {
        return distanceMeters / METERS_PER_KILOMETER;
    }

    public static double metersToMiles(double distanceMeters) {
        return distanceMeters / METERS_PER_MILE;
    }

    public static double distanceTo(PointF a, PointF b) {
        // Plain Euclidean distance in the points' own units, such as screen pixels.
        return Math.sqrt(Math.pow((a.x - b.x), 2) + Math.pow((a.y - b.y), 2));
    }

    /**
     * Return the angle the second point is from the first. 0 degrees is north, and angle increases clockwise.
     */
    public static float bearingTo(LatLng a, LatLng b) {
        if (a.equals(b)) {
            return 0;
        }
        double phi1 = Math.toRadians(a.getLatitude());
        double phi2 = Math.toRadians(b.getLatitude());
        double deltaLambda = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        float bearing = (float) (Math.toDegrees(Math.atan2(y, x)));

        // atan2 yields (-180, 180], so adding 360 to negatives maps the result to [0, 360). For
        // example, -90 (west) becomes 270.
        if (bearing < 0) {
            bearing += 360;
        }
        return bearing;
    }

    /**
     * Returns a geopoint that lies on the line described by two points with the proportion specified.
     *
     * @param a The first geopoint.
     * @param b The second geopoint.
     * @param t The parameterized proportion along the line: (0 <= t <= 1) (0, X) ==> a... (X, 1) ==> b.
     * @return The geopoint along the line described by two geopoints and the specified proportion.
     */
    public static LatLng interpolate(LatLng a, LatLng b, float t) {
        // Linear in raw degrees. A t outside [0, 1] extrapolates past the endpoints, and no wrap
        // across the antimeridian is applied.
        return new LatLng(
                a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
    }

    /**
     * Determines what physical location along a linear path from (x1,y1) to (x2,y2) that the expressed (x,y)
     * location will be most closely translated to.
     *
     * @return Returns the location ({@link com.solviren.android.commoncore.model.LatLng}) along the line
     * which lies closet to the given (x,y) point.  Note: these values take Latitude as the y value and
     * Longitude as the x value.
     */
    public static LatLng closestPoint(LatLng pt, LatLng p1, LatLng p2) {
        // Works in a flat degree plane with longitude as x and latitude as y. For example, with p1
        // (0,0), p2 (2,0) and pt (1,1), the dot product 2 over the squared length 4 gives ratio
        // 0.5, so the result is (1,0).
        float x0 = pt.getLongitude();
        float y0 = pt.getLatitude();

        float x1 = p1.getLongitude();
        float y1 = p1.getLatitude();
        float x2 = p2.getLongitude();
        float y2 = p2.getLatitude();

        float deltaY = y2 - y1;
        float deltaX = x2 - x1;

        // early out: check for an invalid line segment that is a line point
        if (deltaX == 0 && deltaY == 0) {
            return new LatLng(p1);
        }

        x0 -= x1;
        y0 -= y1;
        float ratio = x0 * deltaX + y0 * deltaY; // dot product
        // A non-positive dot product means pt lies behind p1, so p1 is closest. A ratio of 1 or
        // more clamps to p2.
        if (ratio <= 0) {
            return new LatLng(p1);
        }

        ratio /= deltaX * deltaX + deltaY * deltaY;
        if (ratio >= 1) {
            return new LatLng(p2);
        }

        float x = ratio * deltaX;
        float y = ratio * deltaY;

        return new LatLng(y1 + y, x1 + x);
    }

    /**
     * Determines the closet point to the given {@link com.solviren.android.commoncore.model.LatLng}
     * along the series of line segments that are described by the list of points.
     *
     * @param pt   The point that we want to know the closest location to.
     * @param list The set of points {@link com.solviren.android.commoncore.model.LatLng}
     *             that make up the line segments to test.
     * @param size The number of points to test in the given list of points(list).
     * @return The closest location along the given set of points to the given location.
     */
    public static LatLng closestPoint(LatLng pt, List<LatLng> list, int size, int[] index) {
        // Throws IllegalArgumentException for a null or empty list. index must have at least one
        // element; index[0] receives the start index of the best segment found.
        ParamUtil.validateNotEmpty("shape list is empty", list);
        float x0 = pt.getLongitude();
        float y0 = pt.getLatitude();
        // Only the first min(list.size(), size) points are used, and last is never negative. For
        // example, size 10 with 4 points gives last 3, so there are three segments.
        int last = Math.max(0, Math.min(list.size(), size) - 1);

        float dist;
        float bestDist = Float.MAX_VALUE;

        float bestPointX = 0;
        float bestPointY = 0;

        float deltaX;
        float deltaY;
        // Test interior line segments.
        boolean endTest = true;
        for (int i = 0; i < last; i++) {
            float x1 = list.get(i).getLongitude();
            float y1 = list.get(i).getLatitude();
            deltaX = list.get(i + 1).getLongitude() - x1;
            deltaY = list.get(i + 1).getLatitude() - y1;

            // degenerate segments leave the end test state unchanged
            if (deltaX == 0 && deltaY == 0) {
                continue;
            }

            float tempX0 = x0 - x1;
            float tempY0 = y0 - y1;
            float ratio = tempX0 * deltaX + tempY0 * deltaY;
            if (ratio <= 0) {
                // Squared distances keep the same ordering, so no square roots are needed.
                dist = distSqr(tempX0, tempY0);
                if (dist < bestDist) {
                    bestPointX = list.get(i).getLongitude();
                    bestPointY = list.get(i).getLatitude();
                    index[0] = i;
                    bestDist = dist;
                }
            } else {
                ratio /= deltaX * deltaX + deltaY * deltaY;
                if (ratio >= 1) {
                    endTest = true;
                    continue;
                }
                float x = x1 + ratio * deltaX;
                float y = y1 + ratio * deltaY;
                dist = distSqr(x0 - x, y0 - y);
                if (dist < bestDist) {
                    index[0] = i;
                    bestDist = dist;
                    bestPointX = x;
                    bestPointY = y;
                }
            }
            endTest = false;
        }

        // Test ending point (if termination was successful).
        if (endTest) {
            dist = distSqr(x0 - list.get(last).getLongitude(), y0 - list.get(last).getLatitude());
            if (dist < bestDist) {
                bestPointX = list.get(last).getLongitude();
                bestPointY = list.get(last).getLatitude();
                index[0] = Math.max(0, last - 1);
            }
        }

        return new LatLng(bestPointY, bestPointX);
    }

    /**
     * Returns the approximate distance in meters along the given points. This does not account for straight line
     * distances along more than two points.
     *
     * @param points points to measure distance for.
     * @return approximate distance in meters along the points contained in the list. If the list contains fewer
     * than 2 points, then 0 is returned
     */
    public static float distanceAlongPointsInMeters(List<LatLng> points) {
        float distInMeters = 0;
        ParamUtil.validateParamNotNull(points);
        // Sums great-circle legs between consecutive points. Fewer than 2 points gives 0, and a
        // null list throws IllegalArgumentException.
        for (int i = 0; i < points.size() - 1; i++) {
            distInMeters += GeoUtil.distanceTo(points.get(i), points.get(i + 1));
        }
        return distInMeters;
    }

    /**
     * Squared length, useful only for comparing distances.
     */
    public static float distSqr(float x, float y) {
        return x * x + y * y;
    }
}
