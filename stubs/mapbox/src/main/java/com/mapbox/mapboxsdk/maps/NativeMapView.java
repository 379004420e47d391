/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.maps;

/**
 * Takes the place of the native renderer: it keeps the size it was last given, in dp.
 */
public final class NativeMapView {
    private int width;
    private int height;

    public void resizeView(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
