/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.view.View;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class UserLocationView extends View {
    private MapboxMap mapboxMap;

    public UserLocationView(Context context) {
        super(context);
    }

    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }
}
