/*
 * Checks three mapping helpers without a map. MarkerIconCache gives one icon per drawable
 * resource. The Mercator projection reaches the world edge and round-trips a point. MapUtils
 * clamps and converts coordinates between the SDK's LatLng type and the engine's.
 */
package com.solviren.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.solviren.android.commoncore.drawable.PaddedDrawableWrapper;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.mapping.models.MercatorProjection;
import com.solviren.mapping.utils.MapUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MappingUtilitiesTest {

    @Test
    public void markerIconCacheKeepsOneIconPerDrawableWithTheWrappersScalars() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        MarkerIconCache cache = new MarkerIconCache(IconFactory.getInstance(RuntimeEnvironment.getApplication()));
        // A wrapper with scalars of 0.25 and 1 yields an icon carrying those scalars.
        Icon event = cache.getIcon(new PaddedDrawableWrapper(resources.getDrawable(R.drawable.incident_event), 0.25f, 1f));
        assertEquals(0.25f, event.getScalarX(), 0);
        assertEquals(1f, event.getScalarY(), 0);
        // A fresh drawable of the same resource, wrapped with other scalars, returns the cached
        // icon, which keeps the first scalars of 0.25 and 1.
        assertSame(event, cache.getIcon(new PaddedDrawableWrapper(resources.getDrawable(R.drawable.incident_event), 0.5f, 0.5f)));
        // A different resource gets its own icon.
        assertNotSame(event, cache.getIcon(resources.getDrawable(R.drawable.incident_accident)));
    }

    @Test
    public void mercatorProjectionRoundTrips() {
        PointF corner = MercatorProjection.transform(new LatLng(0, 180));
        // Longitude 180 on the equator maps to half the Web Mercator world width, about 6378137 ×
        // π ≈ 20037508 m, with y at 0.
        assertEquals(20037508f, corner.x, 1);
        assertEquals(0f, corner.y, 1e-3f);
        // Projecting and then inverting a Buenos Aires point must return it within 1e-4 degrees.
        LatLng back = MercatorProjection.inverseTransform(MercatorProjection.transform(new LatLng(-34.6f, -58.4f)));
        assertEquals(-34.6f, back.getLatitude(), 1e-4f);
        assertEquals(-58.4f, back.getLongitude(), 1e-4f);
    }

    @Test
    public void mapUtilsConvertsAndClamps() {
        // Out-of-range values are clamped, not wrapped: latitude 95 becomes 90 and longitude -200
        // becomes -180, not 160.
        LatLng clamped = MapUtils.toMapquestLatLng(new com.mapbox.mapboxsdk.geometry.LatLng(95, -200));
        assertEquals(new LatLng(90, -180), clamped);
        // The list converts to an array in order, so the second point keeps latitude 3 and
        // longitude 4.
        com.mapbox.mapboxsdk.geometry.LatLng[] points = MapUtils.toMapBoxLatLngsArray(
                Arrays.asList(new LatLng(1, 2), new LatLng(3, 4)));
        assertEquals(2, points.length);
        assertEquals(3, points[1].getLatitude(), 0);
        assertEquals(4, points[1].getLongitude(), 0);
    }
}
