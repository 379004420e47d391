package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * Class representing the bounds of a map extent given by four corner points.
 */
public class MapExtent {

    private LatLng[] mPoints;

    /**
     * Create a new instance of {@link MapExtent}
     *
     * @param builder The {@link MapExtent.Builder}
     */
    public MapExtent(Builder builder) {
        // The extent needs all four corners; a missing one throws IllegalStateException.
        mPoints = new LatLng[4];
        for (int i = 0; i < 4; i++) {
            LatLng point = builder.mPoints[i];
            if (point == null) {
                throw new IllegalStateException("must specify all points before building");
            }
            mPoints[i] = point;
        }
    }

    /**
     * Calculates if the point is contained in the polygon.
     *
     * @param location the point to check.
     * @return {@code true} if the point is in the polygon, {@code false} otherwise.
     */
    public boolean contains(LatLng location) {
        // Even-odd ray casting with longitude as x and latitude as y. Each edge the ray crosses
        // flips odd.
        boolean odd = false;
        float x = location.getLongitude();
        float y = location.getLatitude();

        // j trails i, starting at the last corner, so the first edge checked is last to first.
        for (int i = 0, j = mPoints.length - 1; i < mPoints.length; i++) {
            // The straddle test guarantees the two latitudes differ, so the division below never
            // divides by zero.
            if (((mPoints[i].getLatitude() > y) != (mPoints[j].getLatitude() > y)) &&
                    (x < ((mPoints[j].getLongitude() - mPoints[i].getLongitude()) * (y -
                            mPoints[i].getLatitude()) / (mPoints[j].getLatitude() - mPoints[i]
                            .getLatitude())) + mPoints[i].getLongitude())) {
                odd = !odd;
            }
            j = i;
        }
        // Points exactly on an edge can fall either way in ray casting, so the boundary check
        // decides them.
        return odd ? true : isPointOnPolygonBoundary(location);
    }

    /**
     * A point lies on an edge when its distances to both ends add up to the edge length within
     * 0.01 m. Example: a 100 m edge with the point 40 m and 60 m from its ends gives diff 0.
     */
    private boolean isPointOnPolygonBoundary(LatLng location) {
        for (int i = 0; i < mPoints.length; i++) {
            LatLng point1 = mPoints[i];
            // The modulo wraps index 3 back to 0, closing the ring.
            LatLng point2 = mPoints[(i + 1) % mPoints.length];
            float diff =
                    Math.abs(point1.arcDistanceMeters(point2) -
                            (location.arcDistanceMeters(point1) + location.arcDistanceMeters
                                    (point2)));
            if (diff < 0.01f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builder for {@link MapExtent}
     */
    public static class Builder {
        /**
         * Index order 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. Consecutive indices
         * form the edges, so this order matters.
         */
        private LatLng[] mPoints;

        public Builder() {
            mPoints = new LatLng[4];
        }

        /**
         * Sets the top left {@link LatLng}
         *
         * @param point The top left {@link LatLng}
         */
        public Builder topLeft(LatLng point) {
            ParamUtil.validateParamNotNull(point);
            // Stores a copy, so later changes to the caller's point do not move the extent.
            mPoints[0] = new LatLng(point);
            return this;
        }

        /**
         * Sets the top right {@link LatLng}
         *
         * @param point The top right {@link LatLng}
         */
        public Builder topRight(LatLng point) {
            ParamUtil.validateParamNotNull(point);
            mPoints[1] = new LatLng(point);
            return this;
        }

        /**
         * Sets the bottom right {@link LatLng}
         *
         * @param point The bottom right {@link LatLng}
         */
        public Builder bottomRight(LatLng point) {
            ParamUtil.validateParamNotNull(point);
            mPoints[2] = new LatLng(point);
            return this;
        }

        /**
         * Sets the bottom left {@link LatLng}
         *
         * @param point The bottom left {@link LatLng}
         */
        public Builder bottomLeft(LatLng point) {
            ParamUtil.validateParamNotNull(point);
            mPoints[3] = new LatLng(point);
            return this;
        }

        /**
         * Builds the {@link MapExtent}
         *
         * @return A {@link MapExtent} object
         */
        public MapExtent build() {
            return new MapExtent(this);
        }
    }

}
