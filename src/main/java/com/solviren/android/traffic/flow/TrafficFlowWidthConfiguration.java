package com.solviren.android.traffic.flow;

/**
 * Width, in pixels, of the traffic flow lines at a zoom: wider as the map zooms in.
 */
public final class TrafficFlowWidthConfiguration {

    private static final double[] MIN_ZOOMS = {16, 14, 12, 10};
    private static final int[] WIDTHS = {10, 8, 6, 4};
    private static final int NARROWEST = 2;

    private TrafficFlowWidthConfiguration() { }

    public static int getWidthForZoom(double zoom) {
        for (int i = 0; i < MIN_ZOOMS.length; i++) {
            if (zoom >= MIN_ZOOMS[i]) {
                return WIDTHS[i];
            }
        }
        return NARROWEST;
    }
}
