/*
 * Supplies one shared event manager whose overrides accept telemetry calls and discard them, so
 * initialization, pushed events, location events and flushes have no effect and telemetry reads as
 * disabled.
 */
package com.mapbox.mapboxsdk.telemetry;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import java.util.Hashtable;

/**
 * Event manager whose operations do nothing, keeping telemetry disabled.
 */
public class MqMapboxEventManager extends MapboxEventManager
{

    private static MqMapboxEventManager mMqMapboxEventManager;

    private MqMapboxEventManager() {};

    public static MapboxEventManager getMapboxEventManager()
    {
        // Creates the instance on first call and returns that same object afterwards, typed as the
        // base manager.
        if (mMqMapboxEventManager == null) {
            mMqMapboxEventManager = new MqMapboxEventManager();
        }
        return mMqMapboxEventManager;
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull String accessToken)
    {

    }

    @Override
    public void pushEvent(Hashtable<String, Object> event)
    {

    }

    @Override
    void flushEventsQueueImmediately()
    {

    }

    @Override
    public void addLocationEvent(Location location)
    {

    }

    @Override
    public boolean isTelemetryEnabled()
    {
        // Returns false whatever setTelemetryEnabled was given, since that setter stores nothing.
        return false;
    }

    @Override
    public void setTelemetryEnabled(boolean telemetryEnabled)
    {

    }

}
