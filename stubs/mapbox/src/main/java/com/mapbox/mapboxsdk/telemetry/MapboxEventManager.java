/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.telemetry;

import android.content.Context;
import android.location.Location;

import java.util.Hashtable;

public abstract class MapboxEventManager {

    protected MapboxEventManager() {
    }

    public abstract void initialize(Context context, String accessToken);

    public abstract void pushEvent(Hashtable<String, Object> event);

    abstract void flushEventsQueueImmediately();

    public abstract void addLocationEvent(Location location);

    public abstract boolean isTelemetryEnabled();

    public abstract void setTelemetryEnabled(boolean telemetryEnabled);
}
