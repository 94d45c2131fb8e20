// Stand-in for the Google Maps Android API (play-services-maps): keeps the markers and polylines it is given and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
