// Stand-in for the Google Maps Android API (play-services-maps): keeps the markers and polylines it is given and draws nothing.
package com.google.android.gms.maps.model;

/** Bounds for a camera move; the map draws nothing, so they hold nothing. */
public final class LatLngBounds {
    private LatLngBounds() {
    }

    /** build() throws when no point was included, as the real builder does. */
    public static final class Builder {
        private boolean empty = true;

        public Builder include(LatLng point) {
            empty = false;
            return this;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds();
        }
    }
}
