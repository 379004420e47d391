package com.solviren.android.traffic.pois.incidents;

/**
 * The kinds of traffic incident, each with the value the traffic service uses for it.
 */
public enum IncidentType {
    CONSTRUCTION("construction"), EVENT("event"), CONGESTION("congestion"), ACCIDENT("accident");

    private final String mValue;

    IncidentType(String value) {
        mValue = value;
    }

    /**
     * The kind whose service value is the given one, or null when there is none.
     */
    public static IncidentType fromValue(String value) {
        for (IncidentType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
