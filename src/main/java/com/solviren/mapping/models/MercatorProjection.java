/*
 * Converts between latitude/longitude and planar metres with spherical Mercator, using the
 * constants below. transform and inverseTransform undo each other up to float rounding.
 */
package com.solviren.mapping.models;

import android.graphics.PointF;

import com.solviren.android.commoncore.model.LatLng;

public class MercatorProjection {
    public static final double PI_OVER2 = 1.5707963267948966;
    public static final double EARTH_RADIUS_METERS = 6.378137E06;
    public static final double INVERSE_EARTH_RADIUS_METERS = 1.567855942887398e-07;
    public static final double DEGREES_TO_METERS_ON_EARTH = 111319.49079327357;
    public static final double METERS_TO_DEGREES_ON_EARTH = 8.983152841195214e-06;
    public static final double DEGREES_PER_RADIAN = 57.29577951308232;
    public static final double RADIANS_PER_DEGREE = 0.017453292519943295;
    public static final double INCHES_PER_METER = 39.37;

    private MercatorProjection() {}

    public static PointF transform(LatLng latlng) {
        // Latitude 0 gives tan(45°) = 1 and ln 1 = 0, so y = 0, and y grows without bound toward
        // the poles.
        double y = EARTH_RADIUS_METERS * Math.log(Math.tan(RADIANS_PER_DEGREE * (90 + latlng.getLatitude()) * 0.5));
        // DEGREES_TO_METERS_ON_EARTH equals EARTH_RADIUS_METERS times RADIANS_PER_DEGREE, so
        // longitude 1 maps to about 111319.49 m.
        double x = DEGREES_TO_METERS_ON_EARTH * latlng.getLongitude();
        return new PointF((float) x, (float) y);
    }

    public static LatLng inverseTransform(PointF point) {
        // y = 0 gives 2·atan(1) − π/2 = 0, so latitude 0, matching transform.
        double latitude = DEGREES_PER_RADIAN * (2 * Math.atan(Math.exp(INVERSE_EARTH_RADIUS_METERS * point.y)) - PI_OVER2);
        double longitude = METERS_TO_DEGREES_ON_EARTH * point.x;
        return new LatLng((float) latitude, (float) longitude);
    }
}
