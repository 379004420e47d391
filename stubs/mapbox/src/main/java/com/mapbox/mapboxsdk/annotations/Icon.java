/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;
    private float scalarX = 0.5f;
    private float scalarY = 0.5f;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getScalarX() {
        return scalarX;
    }

    public void setScalarX(float scalarX) {
        this.scalarX = scalarX;
    }

    public float getScalarY() {
        return scalarY;
    }

    public void setScalarY(float scalarY) {
        this.scalarY = scalarY;
    }
}
