// Stand-in for the Google Maps Android API (play-services-maps): keeps what it is given and draws nothing by itself.
package com.google.android.gms.maps;

/** A camera move; the map draws nothing, so it holds nothing. */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
