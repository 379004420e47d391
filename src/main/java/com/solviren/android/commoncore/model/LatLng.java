package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.util.MathUtil;

/**
 * Represents a latitude/longitude coordinate.
 */
public class LatLng {

    private static float EARTH_RADIUS_MILES = 3963.205f;

    /**
     * Float copy of pi, used so the antipodal distance is computed in float.
     */
    private static final float PI_FLOAT = (float) Math.PI;

    /**
     * Amount of tolerance allowed when equality testing for {@link LatLng}s.
     */
    private static final float LL_TOLERANCE = .000005f;

    /**
     * Used to convert the result of arcDistanceMiles, which is in miles, to meters.
     */
    private static final float MILES_TO_METERS_RATIO = 1609.34f;

    private float mLatitude, mLongitude;

    /**
     * Default constructor.
     */
    public LatLng() {
    }

    /**
     * Initializes a new Latitude coordinate.
     *
     * @param latLng The lat/lng to copy.
     */
    public LatLng(LatLng latLng) {
        mLatitude = latLng.mLatitude;
        mLongitude = latLng.mLongitude;
    }

    /**
     * Initializes a new Latitude coordinate.
     *
     * @param lat The latitude value.
     * @param lng The longitude value.
     * @throws IllegalArgumentException if the lat/lng values are out of range.
     */
    public LatLng(float lat, float lng) {
        // Both values are validated before either is stored, so a failed construction never yields
        // a half-set point.
        assertLatIsValid(lat);
        assertLngIsValid(lng);
        mLatitude = lat;
        mLongitude = lng;
    }

    /**
     * Gets the latitude value.
     *
     * @return Latitude value. Range is: -90.000000 - 90.000000
     */
    public float getLatitude() {
        return mLatitude;
    }

    /**
     * Sets the latitude value. Range is -90/90.
     *
     * @param lat The latitude value. Range is: -90.000000 - 90.000000
     * @throws IllegalArgumentException if given input is outside of range.
     */
    public void setLatitude(float lat) {
        assertLatIsValid(lat);
        mLatitude = lat;
    }

    /**
     * Gets the longitude value.
     *
     * @return Longitude value. Range is: -180.000000 - 180.000000
     */
    public float getLongitude() {
        return mLongitude;
    }

    /**
     * Sets the longitude value. Range is -180/180.
     *
     * @param lng The longitude value. Range is: -180.000000 - 180.000000
     * @throws IllegalArgumentException if given input is outside of range.
     */
    public void setLongitude(float lng) {
        assertLngIsValid(lng);
        mLongitude = lng;
    }

    public boolean equals(LatLng latLng) {
        // && binds tighter than ||, so on each axis values match either within LL_TOLERANCE or
        // when both are NaN, since NaN fails every tolerance comparison.
        return latLng != null
                && (Math.abs(latLng.mLatitude - mLatitude) < LL_TOLERANCE || Float.isNaN(latLng
                .getLatitude())
                && Float.isNaN(mLatitude))
                && (Math.abs(latLng.mLongitude - mLongitude) < LL_TOLERANCE || Float.isNaN(latLng
                .getLongitude())
                && Float.isNaN(mLongitude));
    }

    @Override
    public int hashCode() {
        // equals allows LL_TOLERANCE on each axis, and no hash of the coordinates keeps every pair
        // of such points together, so all points share one hash code.
        return 1;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class is compared, so an instance of a subclass is never equal to a plain
        // LatLng.
        if (getClass() != obj.getClass()) {
            return false;
        }
        return equals((LatLng) obj);
    }

    /**
     * @param other the other point being compared.
     * @return the distance (in meters) between points on a sphere.
     */
    public float arcDistanceMeters(LatLng other) {
        float arcDistanceInMiles = arcDistanceMiles(other);
        return arcDistanceInMiles * MILES_TO_METERS_RATIO;
    }

    /**
     * @param end the other point being compared.
     * @return the distance (in miles) between points on a sphere.
     */
    public float arcDistanceMiles(LatLng end) {
        // Points equal within LL_TOLERANCE return 0 without trigonometry.
        if (this.equals(end)) {
            return 0;
        }

        final float dLong = end.mLongitude - mLongitude;

        final double lat1 = Math.toRadians(mLatitude);
        final double lat2 = Math.toRadians(end.mLatitude);

        // Spherical law of cosines: c is the cosine of the central angle between the points.
        double c = Math.sin(lat1) * Math.sin(lat2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.cos(Math.toRadians(dLong));

        // Rounding can push c slightly outside [-1, 1], where acos returns NaN. Below -1 the
        // points are treated as antipodal (half the circumference); at or above 1 they are treated
        // as coincident.
        if (c < -1) {
            return PI_FLOAT * EARTH_RADIUS_MILES;
        } else if (c >= 1) {
            return 0;
        }

        c = Math.acos(c);

        return (float) (EARTH_RADIUS_MILES * c);
    }

    /**
     * @param end the other point being compared.
     * @return the bearing from the start point to the end point.
     */
    public float bearing(LatLng end) {
        if (this.equals(end)) {
            return 0;
        }

        double lat1 = Math.toRadians(mLatitude);
        double lat2 = Math.toRadians(end.mLatitude);

        double dLong = Math.toRadians(end.mLongitude - mLongitude);

        double y = Math.sin(dLong) * Math.cos(lat2);

        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2)
                * Math.cos(dLong);

        // atan2 gives degrees in (-180, 180]; negatives are shifted into [0, 360). Example: due
        // west gives -90, returned as 270.
        float v = (float) Math.toDegrees(Math.atan2(y, x));
        return v < 0 ? v + 360 : v;
    }

    /**
     * @param end  the other point being compared.
     * @param frac the fractional interpolation value.
     * @return the interpolated value between this and the end point, using the given degree
     * factor.
     */
    public LatLng interpolate(LatLng end, float frac) {
        // Linear in degrees on both axes, with no antimeridian handling. The constructor validates
        // the result, so a frac outside [0, 1] can throw IllegalArgumentException.
        return new LatLng(mLatitude + (end.mLatitude - mLatitude) * frac, mLongitude + (end.mLongitude
                - mLongitude) * frac);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(mLatitude);
        sb.append(",");
        sb.append(mLongitude);
        return sb.toString();
    }


    /**
     * @param lat initial latitude value can be out of range.
     * @param lng initial longitude value can be out of range.
     * @return a valid {@link LatLng} with validated wrapped overflowed values.
     */
    public static LatLng toValidWrap(float lat, float lng) {
        // Reflects off the pole until in range. Examples: 100 (sign 1) becomes 100 - 2 * (100 -
        // 90) = 80, and -100 becomes -80. 280 needs two passes, going first to -100 and then to
        // -80.
        while (MathUtil.outOfRange(lat, -90f, 90f)) {
            int sign = MathUtil.sign(lat);
            lat = lat + (-sign * 2 * ((sign * lat) - 90f));
        }

        // Shifts by 180 with the sign of lng, takes % 360, and shifts back. Example: 190 gives
        // (370 % 360) - 180 = -170, and -190 gives (-370 % 360) + 180 = 170.
        if (MathUtil.outOfRange(lng, -180f, 180f)) {
            float d = 180f * MathUtil.sign(lng);
            lng = ((lng + d) % 360f) - d;
        }

        return new LatLng(lat, lng);
    }

    /**
     * @param latLng initial values can be out of range.
     * @return a valid {@link LatLng} with validated wrapped overflowed values.
     */
    public static LatLng toValidWrap(LatLng latLng) {
        return toValidWrap(latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * @param lat initial latitude value can be out of range.
     * @param lng initial longitude value can be out of range.
     * @return a valid {@link LatLng} with validated clamped overflowed values.
     */
    public static LatLng toValidClamp(float lat, float lng) {
        // Clamping pins out-of-range values to the nearest limit instead of wrapping. Example:
        // latitude 95 becomes 90.
        return new LatLng(MathUtil.clamp(lat, -90f, 90f), MathUtil.clamp(lng, -180f, 180f));
    }

    /**
     * @param latLng initial values can be out of range.
     * @return a valid {@link LatLng} with validated clamped overflowed values.
     */
    public static LatLng toValidClamp(LatLng latLng) {
        return toValidClamp(latLng.getLatitude(), latLng.getLongitude());
    }


    private void assertLatIsValid(float lat) {
        if (MathUtil.outOfRange(lat, -90f, 90f)) {
            throw new IllegalArgumentException("Invalid latitude: " + lat + " expected range -90 to 90");
        }
    }

    private void assertLngIsValid(float lng) {
        if (MathUtil.outOfRange(lng, -180f, 180f)) {
            throw new IllegalArgumentException("Invalid longitude: " + lng + " expected range -180 to 180");
        }
    }

}
