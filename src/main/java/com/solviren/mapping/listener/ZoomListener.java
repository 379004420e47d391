/*
 * Receives the previous and new zoom levels when a zoom change is reported.
 */
package com.solviren.mapping.listener;

public interface ZoomListener {
    void onZoomChange(double oldZoom, double newZoom);
}
