package com.solviren.android.traffic.flow;

/**
 * Traffic flow levels, from free-flowing to stopped.
 */
public enum TrafficSeverity {
    GREEN("green"), YELLOW("yellow"), RED("red"), BLACK("black");

    private final String mSeverity;

    TrafficSeverity(String severity) {
        mSeverity = severity;
    }

    /**
     * The value the traffic service uses for this level, in queries and replies.
     */
    public String getSeverity() {
        return mSeverity;
    }

    /**
     * The level whose service value is the given one, or null when there is none.
     */
    public static TrafficSeverity fromSeverity(String severity) {
        for (TrafficSeverity value : values()) {
            if (value.mSeverity.equals(severity)) {
                return value;
            }
        }
        return null;
    }
}
