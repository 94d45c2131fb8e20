// Stand-in for the Google Maps Android API (play-services-maps): keeps what it is given and draws nothing by itself.
package com.google.android.gms.maps.model;

/** Remembers the hue (defaultMarker) or the drawable id (fromResource) it was made from. */
public final class BitmapDescriptor {
    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** The hue of a default marker, or -1 for a resource icon. */
    public float getHue() {
        return hue;
    }

    /** The drawable id of a resource icon, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }
}
