// Stand-in for the Google Maps Android API (play-services-maps): keeps what it is given and draws nothing by itself.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
