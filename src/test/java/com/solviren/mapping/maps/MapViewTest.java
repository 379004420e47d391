/*
 * Checks MapView's own behaviour. It needs an app key, and a key from a layout or the constructor
 * is checked on the main looper. getMapAsync answers once loading is done and then at once. Size
 * changes stop reaching listeners after onDestroy. The attribution view opens a dialog, and
 * setting another access token is refused. Views are built on MapHost's themed activity, and
 * MapHost.idle runs the queued main-thread work.
 */
package com.solviren.mapping.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;

import com.dradaza.subte.ScreenTexts;
import com.solviren.mapping.MapHost;
import com.solviren.mapping.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void refusedWithoutAppKey() {
        // Both a null and an empty key make the constructor throw IllegalArgumentException.
        for (String key : new String[]{null, ""}) {
            try {
                new MapView(MapHost.themedActivity(), null, 0, key);
                fail("built without a key: " + key);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void keyFromLayoutOrConstructorIsRefusedByTheCheck() {
        Activity activity = MapHost.themedActivity();
        // The key comes in as the mapquest_app_key attribute, as a layout would supply it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mapquest_app_key, "layout-key").build();
        MapView fromLayout = new MapView(activity, attrs);
        MapView fromConstructor = new MapView(activity, null, 0, "constructor-key");
        // Right after construction the map surface is still visible, because the key check has not
        // yet run.
        assertEquals(View.VISIBLE, fromLayout.findViewById(R.id.textureView).getVisibility());
        MapHost.idle();
        // Once the looper runs the check, both keys are refused and the surface is hidden; the
        // single idle covers both views.
        assertEquals(View.GONE, fromLayout.findViewById(R.id.textureView).getVisibility());
        assertEquals(View.GONE, fromConstructor.findViewById(R.id.textureView).getVisibility());
    }

    @Test
    public void getMapAsyncAnswersOnceLoadedThenAtOnce() {
        MapView mapView = new MapView(MapHost.themedActivity(), null, 0, "key");
        List<MapboxMap> ready = new ArrayList<>();
        mapView.getMapAsync(ready::add);
        // The callback waits for the looper, so nothing arrives during the getMapAsync call
        // itself.
        assertTrue(ready.isEmpty());
        MapHost.idle();
        assertEquals(1, ready.size());
        assertNotNull(ready.get(0));
        mapView.getMapAsync(ready::add);
        // After loading, a second getMapAsync answers at once, with no idle, and passes the same
        // map instance.
        assertEquals(2, ready.size());
        assertSame(ready.get(0), ready.get(1));
    }

    @Test
    public void sizeChangesReachListeners() {
        MapHost host = new MapHost();
        int[] size = new int[2];
        host.mapView.addOnSizeChangedListener((w, h, oldw, oldh) -> {
            size[0] = w;
            size[1] = h;
        });
        // Laying out to 200 by 100 changes the size, and the listener gets the new width and
        // height.
        host.mapView.layout(0, 0, 200, 100);
        assertEquals(200, size[0]);
        assertEquals(100, size[1]);
        host.mapView.onDestroy();
        host.mapView.layout(0, 0, 300, 100);
        // After onDestroy a new layout no longer reaches the listener, so the width stays 200.
        assertEquals(200, size[0]);
    }

    @Test
    public void attributionViewOpensTheDialog() {
        MapHost host = new MapHost();
        View attribution = null;
        // The attribution view is taken to be the child with a click listener; if several had one,
        // the last would be used.
        for (int i = 0; i < host.mapView.getChildCount(); i++) {
            if (host.mapView.getChildAt(i).hasOnClickListeners()) {
                attribution = host.mapView.getChildAt(i);
            }
        }
        assertNull(ShadowDialog.getLatestDialog());
        attribution.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // ScreenTexts gathers the texts shown in the dialog's window, which must include the
        // attributions string.
        assertTrue(ScreenTexts.of(dialog.getWindow().getDecorView()).contains(host.activity.getString(R.string.dialog_mapquest_attributions)));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void anotherAccessTokenIsRefused() {
        // Any attempt to change the access token throws UnsupportedOperationException.
        new MapHost().mapView.setAccessToken("pk.other");
    }
}
