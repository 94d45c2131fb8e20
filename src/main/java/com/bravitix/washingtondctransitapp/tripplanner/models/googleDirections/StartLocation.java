package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The start_location of a directions leg or step: lat and lng.
 */
public class StartLocation implements Serializable {

    private final static long serialVersionUID = 1L;

    private Double lat;
    private Double lng;
}
