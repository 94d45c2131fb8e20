// Stand-in for the Google Maps Android API (play-services-maps): keeps the markers and polylines it is given and draws nothing.
package com.google.android.gms.maps.model;

/** A marker icon; the map draws nothing, so it holds nothing. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
