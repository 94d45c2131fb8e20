// Stand-in for the Google Maps Android API (play-services-maps): keeps what it is given and draws nothing by itself.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, polylines and last camera update it is given, and the info-window click
 * listener; tests read them through the getters.
 */
public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraUpdate lastCameraUpdate;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        lastCameraUpdate = update;
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Removes every marker and polyline; the camera and the listener stay. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The live list of markers on the map (Marker.remove takes one off it). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** The last update given to animateCamera, or null. */
    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }
}
