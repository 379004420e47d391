package com.solviren.mapping.layers;

import com.solviren.android.commoncore.model.LatLngExtent;

/**
 * Receives extent updates relayed by a LayerController. No tracker updates arrive between
 * onDeactivate and the next activation.
 */
public interface Layer
{
    /**
     * Called when the {@code Layer}'s {@code MapTracker} has detected a change in the {@code Map}'s {@code LatLngExtent}.
     * @param mapExtent the current {@code LatLngExtent} for the {@code Map}.
     * @param zoom the current zoom value for the {@code Map}.
     */
    void onMapExtentUpdate(LatLngExtent mapExtent, double zoom);

    /**
     * Called when the {@code Layer} is deactivated using its {@code LayerController}.
     */
    void onDeactivate();
}
