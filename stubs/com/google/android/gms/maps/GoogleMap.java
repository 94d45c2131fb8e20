// Stand-in for the Google Maps Android API (play-services-maps): keeps the markers and polylines it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers and polylines it is given; tests read them through the getters. */
public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** Nothing is drawn, so the camera does not move. */
    public void animateCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** No info window is shown, so the listener is never called. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }
}
