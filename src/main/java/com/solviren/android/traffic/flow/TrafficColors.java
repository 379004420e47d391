/*
 * Immutable map from TrafficSeverity to a colour int: Builder.withColor fills it, and build copies
 * it into a fresh EnumMap.
 */
package com.solviren.android.traffic.flow;

import java.util.EnumMap;
import java.util.Map;

/**
 * The colour each traffic severity is drawn in.
 */
public class TrafficColors {

    private final Map<TrafficSeverity, Integer> mColors;

    private TrafficColors(Builder builder) {
        mColors = new EnumMap<>(builder.mColors);
    }

    public int getColor(TrafficSeverity severity) {
        // A severity that was never given to the builder has no entry, so unboxing the null throws
        // a NullPointerException.
        return mColors.get(severity);
    }

    public static class Builder {
        private final Map<TrafficSeverity, Integer> mColors = new EnumMap<>(TrafficSeverity.class);

        public Builder withColor(TrafficSeverity severity, int color) {
            mColors.put(severity, color);
            return this;
        }

        public TrafficColors build() {
            return new TrafficColors(this);
        }
    }
}
