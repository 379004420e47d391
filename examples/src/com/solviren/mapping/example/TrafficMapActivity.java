package com.solviren.mapping.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMap;
import com.solviren.mapping.maps.OnMapReadyCallback;

/**
 * The host's part of using the mapping SDK: a MapView built with an app key, and, once the map is
 * ready, the camera over Buenos Aires' Obelisco at zoom 13 with the traffic flow and incident
 * layers on.
 */
public class TrafficMapActivity extends AppCompatActivity {

    static final LatLng OBELISCO = new LatLng(-34.6037, -58.3816);

    MapboxMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapView mapView = new MapView(this, null, 0, "example-app-key");
        setContentView(mapView);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(OBELISCO).zoom(13).build()), 0);
                map.setTrafficFlowLayerOn();
                map.setTrafficIncidentLayerOn();
                mMap = map;
            }
        });
    }
}
