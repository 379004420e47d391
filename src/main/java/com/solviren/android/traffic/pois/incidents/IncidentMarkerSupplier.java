/*
 * Turns an Incident into MarkerData, using one drawable for both the selected and unselected
 * states. iconFor chooses that drawable from the incident's type, and the anchor constants come
 * from MarkerDataSupplier.
 */
package com.solviren.android.traffic.pois.incidents;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solviren.android.traffic.pois.marker.MarkerDataSupplier;
import com.solviren.mapping.R;

/**
 * An incident's marker: its short description as title, its full description as snippet, and its
 * type's icon standing centred above the incident.
 */
public class IncidentMarkerSupplier extends MarkerDataSupplier<Incident> {

    /**
     * Source of the icon drawables, held for the supplier's lifetime.
     */
    private final Resources mResources;

    public IncidentMarkerSupplier(Resources resources) {
        mResources = resources;
    }

    @Override
    public MarkerData markerDataFor(Incident incident) {
        // The icon is loaded from resources again for every marker made.
        Drawable icon = mResources.getDrawable(iconFor(incident.getType()));
        return new MarkerData.Builder()
                .title(incident.getShortDescription())
                .snippet(incident.getFullDescription())
                .unselectedIcon(icon)
                .unselectedIconAnchor(CENTER_ON_POI_ANCHOR, ABOVE_POI_ANCHOR)
                .selectedIcon(icon)
                .selectedIconAnchor(CENTER_ON_POI_ANCHOR, ABOVE_POI_ANCHOR)
                .build();
    }

    private static int iconFor(IncidentType type) {
        switch (type) {
            case CONSTRUCTION:
                return R.drawable.incident_construction;
            case EVENT:
                return R.drawable.incident_event;
            case CONGESTION:
                return R.drawable.incident_congestion;
            // ACCIDENT, and any type without its own case, gets the accident icon.
            default:
                return R.drawable.incident_accident;
        }
    }
}
