package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.log.HockeyAppLogger;
import com.solviren.android.commoncore.log.HockeyAppLoggingException;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Represents a latitude/longitude boundary. Unlike {@link LatLng}, the bounds are not validated,
 * so an extent may hold values outside of [-90, 90] x [-180, 180].
 */
public class LatLngExtent implements Serializable {

    /**
     * A new extent covers the whole world. These defaults also remain when the extent is built
     * from an empty list.
     */
    private float mMinLat = -90f, mMinLng = -180f, mMaxLat = 90f, mMaxLng = 180f;

    /**
     * Default no-arg constructor.
     */
    public LatLngExtent() {

    }

    /**
     * Constructor based on lat/long mins and maxes.
     *
     * @param minLat The minimum latitude.
     * @param minLng The minimum longitude.
     * @param maxLat The maximum latitude.
     * @param maxLng The maximum longitude.
     */
    public LatLngExtent(float minLat,
                        float minLng,
                        float maxLat,
                        float maxLng) {

        mMinLat = minLat;
        mMinLng = minLng;
        mMaxLat = maxLat;
        mMaxLng = maxLng;

    }

    /**
     * Copy constructor.
     *
     * @param latLngExtent The extent to copy.
     */
    public LatLngExtent(LatLngExtent latLngExtent) {
        mMinLat = latLngExtent.mMinLat;
        mMinLng = latLngExtent.mMinLng;
        mMaxLat = latLngExtent.mMaxLat;
        mMaxLng = latLngExtent.mMaxLng;
    }

    /**
     * Constructor based on a {@link List} of {@link LatLng}s which defines a polygon.
     *
     * @param polygon Polygon defining extent.
     */
    public LatLngExtent(List<LatLng> polygon) {
        set(polygon);
    }

    /**
     * @return the minimum latitude of this latlng extent.
     */
    public float getMinLat() {
        return mMinLat;
    }

    /**
     * @param minLat the minimum latitude.
     */
    public void setMinLat(float minLat) {
        mMinLat = minLat;
    }

    /**
     * @return the minimum longitude.
     */
    public float getMinLng() {
        return mMinLng;
    }

    /**
     * @param minLng the minimum longitude.
     */
    public void setMinLng(float minLng) {
        mMinLng = minLng;
    }

    /**
     * @return the maximum latitude.
     */
    public float getMaxLat() {
        return mMaxLat;
    }

    /**
     * @param maxLat the maximum latitude.
     */
    public void setMaxLat(float maxLat) {
        mMaxLat = maxLat;
    }

    /**
     * @return the maximum longitude.
     */
    public float getMaxLng() {
        return mMaxLng;
    }

    /**
     * @param maxLng the maximum longitude.
     */
    public void setMaxLng(float maxLng) {
        mMaxLng = maxLng;
    }

    /**
     * @return the center point of this extent.
     */
    public LatLng getCenter() {
        // Clamping is needed because extent bounds are unvalidated. Example: minLat 80 and maxLat
        // 120 average to 100, which becomes 90.
        return LatLng.toValidClamp((mMinLat + mMaxLat) * 0.5f,
                (mMinLng + mMaxLng) * 0.5f);
    }

    /**
     * @param lat latitidue
     * @param lng longitude
     * @return true if the given lat,lng point is within this lat,lng extent.
     */
    public boolean within(float lat, float lng) {
        // Half-open test: min bounds are inclusive and max bounds exclusive, so a point exactly on
        // maxLat or maxLng, such as latitude 90 in the default extent, is never within.
        return lat >= mMinLat
                && lng >= mMinLng
                && lat < mMaxLat
                && lng < mMaxLng;
    }

    /**
     * @param latLng the latlng being checked.
     * @return true if the given latlng is within latlng extent.
     */
    public boolean within(LatLng latLng) {
        // A null point is logged and reported as outside rather than throwing.
        if (latLng == null) {
            HockeyAppLogger.logException(new HockeyAppLoggingException("Null parameter."));
            return false;
        } else {
            return within(latLng.getLatitude(), latLng.getLongitude());
        }
    }

    /**
     * @param other the other latlng extent being checked.
     * @return true if the given extent is entirely within this latlng extent.
     */
    public boolean contains(LatLngExtent other) {
        // Inclusive on all sides. Both of other's min and max must lie in this extent's range, so
        // an extent contains itself.
        return mMinLat <= other.getMinLat()
                && other.getMinLat() <= mMaxLat
                && mMinLat <= other.getMaxLat()
                && other.getMaxLat() <= mMaxLat
                && mMinLng <= other.getMinLng()
                && other.getMinLng() <= mMaxLng
                && mMinLng <= other.getMaxLng()
                && other.getMaxLng() <= mMaxLng;
    }

    /**
     * @param other other lat,lng extent to check.
     * @return true if there is any overlap.
     */
    public boolean intersect(LatLngExtent other) {
        // Assumes min <= max on both extents. Touching edges count as overlap, since each test
        // rejects only strict separation.
        if (other.getMinLng() > mMaxLng) {
            return false;
        }

        if (other.getMaxLng() < mMinLng) {
            return false;
        }

        if (other.getMinLat() > mMaxLat) {
            return false;
        }

        if (other.getMaxLat() < mMinLat) {
            return false;
        }

        return true;
    }

    /**
     * @param other     lat lng extent being compared.
     * @param latDelta  latitude delta threshold.
     * @param longDelta longitude delta threshold.
     * @return true if the min, max boundary values are within the tolerances.
     */
    public boolean equalsWithTolerance(LatLngExtent other, float latDelta, float longDelta) {
        // Tolerances are inclusive and applied per bound, latitude and longitude separately.
        return Math.abs(mMinLat - other.getMinLat()) <= latDelta
                && Math.abs(mMaxLat - other.getMaxLat()) <= latDelta
                && Math.abs(mMinLng - other.getMinLng()) <= longDelta
                && Math.abs(mMaxLng - other.getMaxLng()) <= longDelta;
    }

    /**
     * Update and set a new extent based on the given polygon which defines a list of latlngs
     *
     * @param polygon Polygon describing extent.
     */
    public void set(List<LatLng> polygon) {
        // polygon must be non-null. An empty list leaves the current bounds untouched.
        final int size = polygon.size();
        if (size == 0) {
            return;
        }

        // Seeding from the first point lets each axis use else-if, because a single value cannot
        // both raise the max and lower the min.
        final LatLng latLng = polygon.get(0);
        mMinLat = latLng.getLatitude();
        mMaxLat = latLng.getLatitude();
        mMinLng = latLng.getLongitude();
        mMaxLng = latLng.getLongitude();

        for (int i = 1; i < size; ++i) {
            final LatLng ll = polygon.get(i);
            if (ll.getLatitude() < mMinLat) {
                mMinLat = ll.getLatitude();
            } else if (ll.getLatitude() > mMaxLat) {
                mMaxLat = ll.getLatitude();
            }

            if (ll.getLongitude() < mMinLng) {
                mMinLng = ll.getLongitude();
            } else if (ll.getLongitude() > mMaxLng) {
                mMaxLng = ll.getLongitude();
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(mMaxLat);
        result = prime * result + Float.floatToIntBits(mMaxLng);
        result = prime * result + Float.floatToIntBits(mMinLat);
        result = prime * result + Float.floatToIntBits(mMinLng);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof LatLngExtent)) {
            return false;
        }
        LatLngExtent other = (LatLngExtent) obj;
        // Compares exact bit patterns, which matches hashCode. As a result 0f and -0f differ,
        // while NaN equals NaN.
        if (Float.floatToIntBits(mMaxLat) != Float.floatToIntBits(other.mMaxLat)) {
            return false;
        }
        if (Float.floatToIntBits(mMaxLng) != Float.floatToIntBits(other.mMaxLng)) {
            return false;
        }
        if (Float.floatToIntBits(mMinLat) != Float.floatToIntBits(other.mMinLat)) {
            return false;
        }
        if (Float.floatToIntBits(mMinLng) != Float.floatToIntBits(other.mMinLng)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


}
