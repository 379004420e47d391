package com.solviren.mapping.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Extends the Mapbox style constants, so Mapbox and MapQuest style URLs are both reachable through
 * this class.
 */
public class Style extends com.mapbox.mapboxsdk.constants.Style {
    /**
     * Style URL for MapQuest streets
     */
    @StyleUrl
    public static final String MAPQUEST_STREETS = "mapbox://styles/mapquest/cikjeyl7j0083bgm1lk3ru6cb";
    /**
     * Style URL for MapQuest satellite
     */
    @StyleUrl
    public static final String MAPQUEST_SATELLITE = "mapbox://styles/mapquest/cikjfv57c0085bgm1kuxiha08";

    /**
     * Type definition for built-in Map SDK styles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleUrl {
    }
}
