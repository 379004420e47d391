package com.solviren.android.commoncore.model;

import java.util.List;

/**
 * A simple representation of a bounding box containing an upper left and lower right coordinate.
 */
public class BoundingBox {

    /**
     * The upper left holds the larger latitude and smaller longitude, and the lower right the
     * opposite, as built by calculateBoundingBoxGeoPoint.
     */
    private LatLng mUpperLeft;
    private LatLng mLowerRight;

    /**
     * Default constructor.
     */
    public BoundingBox() {
    }

    /**
     * Creates a new BoundingBox instance with a given upper left and lower right point.
     *
     * @param upperLeft  The upper left coordinate.
     * @param lowerRight The lower right coordinate.
     */
    public BoundingBox(LatLng upperLeft, LatLng lowerRight) {
        mUpperLeft = upperLeft;
        mLowerRight = lowerRight;
    }

    /**
     * Gets the upper left coordinate for this BoundingBox instance.
     *
     * @return The upper left coordinate for this BoundingBox instance.
     */
    public LatLng getUpperLeft() {
        return mUpperLeft;
    }

    /**
     * Sets the upper left coordinate for this BoundingBox instance.
     *
     * @param ul The upper left coordinate for this BoundingBox instance.
     */
    public void setUpperLeft(LatLng ul) {
        this.mUpperLeft = ul;

    }

    /**
     * Gets the lower right coordinate for this BoundingBox instance.
     *
     * @return The lower right coordinate for this BoundingBox instance.
     */
    public LatLng getLowerRight() {
        return mLowerRight;
    }

    /**
     * Sets the lower right coordinate for this BoundingBox instance.
     *
     * @param lr The lower right coordinate for this BoundingBox instance.
     */
    public void setLowerRight(LatLng lr) {
        mLowerRight = lr;
    }

    /**
     * Gets the center of this BoundingBox instance.
     *
     * @return The center of this BoundingBox instance, or null if the bounds have not been
     * set.
     */
    public LatLng getCenter() {
        LatLng center = null;
        // Returns null unless both corners are set. The center is a plain average of degrees, so a
        // box spanning the antimeridian averages toward longitude 0.
        if (mUpperLeft != null && mLowerRight != null) {
            final float lat = (mUpperLeft.getLatitude() + mLowerRight.getLatitude()) / 2f;
            final float lng = (mUpperLeft.getLongitude() + mLowerRight.getLongitude()) / 2f;
            center = new LatLng(lat, lng);
        }
        return center;
    }

    /**
     * Indicates whether a given bounding box is fully contained within this BoundingBox.
     *
     * @param bbox The bounding box to test for containment.
     * @return True if the given bounding box is fully within this BoundingBox, false otherwise.
     */
    public boolean contains(final BoundingBox bbox) {

        // Any missing corner on either box means "not contained" rather than an exception.
        if (bbox == null || bbox.mUpperLeft == null || bbox.mLowerRight == null
                || this.mUpperLeft == null || this.mLowerRight == null) {
            return false;
        } else {
            // Edges are inclusive, so a box contains itself.
            return (this.mUpperLeft.getLatitude() >= bbox.mUpperLeft.getLatitude()
                    && this.mUpperLeft.getLongitude() <= bbox.mUpperLeft.getLongitude()
                    && this.mLowerRight.getLatitude() <= bbox.mLowerRight.getLatitude()
                    && this.mLowerRight.getLongitude() >= bbox.mLowerRight.getLongitude());
        }
    }

    /**
     * Indicates whether a given coordinate is contained within this BoundingBox.
     *
     * @param geo The coordinate to test for containment.
     * @return True if the given coordinate is contained within this BoundingBox, false otherwise.
     */
    public boolean contains(LatLng geo) {
        // Requires geo and both corners to be non-null. Edges are inclusive.
        return (geo.getLatitude() <= mUpperLeft.getLatitude()
                && geo.getLatitude() >= mLowerRight.getLatitude()
                && geo.getLongitude() <= mLowerRight.getLongitude()
                && geo.getLongitude() >= mUpperLeft.getLongitude());
    }

    /**
     * Generates a string representation of this BoundingBox instance in the form of: "[upperLeftLat]
     * , [upperLeftLon] , [lowerRightLat] , [lowerRightLon]".
     *
     * @param swneFormat True indicates the given string format should have the format of
     *                   "upperLeftLat,upperLeftLon,lowerRightLat,lowerRightLon" otherwise
     *                   "upperLeftLon,upperLeftLat,lowerRightLon,lowerRightLat" will be
     *                   generated.
     * @return A String representation of this BoundingBox instance, or an empty string if a
     * corner is not set.
     */
    public String toString(boolean swneFormat) {
        final StringBuilder sb = new StringBuilder();
        // Returns an empty string, not a partial one, when either corner is missing.
        if (mUpperLeft == null || mLowerRight == null) {
            return "";
        }
        // true puts latitude first on each corner; false puts longitude first.
        if (swneFormat) {
            sb.append(mUpperLeft.getLatitude())
                    .append(",")
                    .append(mUpperLeft.getLongitude())
                    .append(",")
                    .append(mLowerRight.getLatitude())
                    .append(",")
                    .append(mLowerRight.getLongitude());
        } else {
            sb.append(mUpperLeft.getLongitude())
                    .append(",")
                    .append(mUpperLeft.getLatitude())
                    .append(",")
                    .append(mLowerRight.getLongitude())
                    .append(",")
                    .append(mLowerRight.getLatitude());
        }
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * @param box1 first box being checked
     * @param box2 second box being checked
     * @return true if they intersect
     */
    public static boolean intersect(BoundingBox box1, BoundingBox box2) {
        // Requires both boxes and all four corners to be non-null. Edges are inclusive, so boxes
        // that only touch count as intersecting.
        return (box2.mUpperLeft.getLatitude() >= box1.mLowerRight.getLatitude()
                && box2.mLowerRight.getLatitude() <= box1.mUpperLeft.getLatitude()
                && box2.mUpperLeft.getLongitude() <= box1.mLowerRight.getLongitude()
                && box2.mLowerRight.getLongitude() >= box1.mUpperLeft.getLongitude());
    }

    /**
     * Converts a collection of geopoints into a bounding box.
     *
     * @param coordArray The collection geopoints to convert into a bounding box.
     * @return A BoundingBox instance; with all corners at 0,0 if the given coordinate collection
     * is null or empty.
     */
    public static BoundingBox calculateBoundingBoxGeoPoint(List<LatLng> coordArray) {
        float maxLat = 0;
        float minLat = 0;
        float maxLon = 0;
        float minLon = 0;

        // A null or empty list produces a degenerate box with both corners at 0,0.
        if (coordArray != null && coordArray.size() > 0) {
            // Seeding min and max from the first point lets each axis use else-if, since one value
            // cannot raise the max and lower the min at once. Example: (10,20) and (30,-5) give
            // upper left (30,-5) and lower right (10,20).
            final LatLng initialCoord = coordArray.get(0);
            maxLat = initialCoord.getLatitude();
            minLon = initialCoord.getLongitude();
            maxLon = minLon;
            minLat = maxLat;

            for (LatLng coord : coordArray) {
                if (coord.getLatitude() > maxLat) {
                    maxLat = coord.getLatitude();
                } else if (coord.getLatitude() < minLat) {
                    minLat = coord.getLatitude();
                }

                if (coord.getLongitude() < minLon) {
                    minLon = coord.getLongitude();
                } else if (coord.getLongitude() > maxLon) {
                    maxLon = coord.getLongitude();
                }
            }
        }
        LatLng ul = new LatLng(maxLat, minLon);
        LatLng lr = new LatLng(minLat, maxLon);
        return new BoundingBox(ul, lr);
    }
}
