/*
 * Checks that the Mapbox telemetry manager is one shared instance that stays off. After
 * initialize, asking for telemetry leaves it disabled, and pushing an event, adding a location and
 * flushing neither throw nor turn it on.
 */
package com.mapbox.mapboxsdk.telemetry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.location.Location;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MqMapboxEventManagerTest {

    @Test
    public void oneSharedManagerKeepsTelemetryOffAndDropsEvents() {
        MapboxEventManager manager = MqMapboxEventManager.getMapboxEventManager();
        assertSame(manager, MqMapboxEventManager.getMapboxEventManager());
        manager.initialize(RuntimeEnvironment.getApplication(), "token");
        // Asking to enable is not enough; isTelemetryEnabled must still report false afterwards.
        manager.setTelemetryEnabled(true);
        assertFalse(manager.isTelemetryEnabled());
        Hashtable<String, Object> event = new Hashtable<>();
        event.put("event", "map.load");
        manager.pushEvent(event);
        manager.addLocationEvent(new Location("gps"));
        manager.flushEventsQueueImmediately();
        assertFalse(manager.isTelemetryEnabled());
    }
}
