/*
 * A mutable holder for one place the user saved. It keeps a provider id and address next to both
 * the place's own name and a name the user chose, plus its map position and a tap count. Each
 * field is written and read through plain accessors, with no checks or defaults.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place the user saved, as kept in DatabaseHelper's places table.
 */
public class CustomPlace {
    private String id;
    private String name;
    private String customName;
    private String providerId;
    private String address;
    /**
     * The position is kept as one Google Maps LatLng value, not as separate latitude and longitude
     * fields.
     */
    private LatLng latLng;
    private int taps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setTaps(int taps) {
        this.taps = taps;
    }
}
