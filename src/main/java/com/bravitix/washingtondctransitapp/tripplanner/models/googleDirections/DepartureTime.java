package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The departure_time of a directions leg: text, time_zone and value (seconds since the epoch).
 */
public class DepartureTime implements Serializable {

    private final static long serialVersionUID = 1L;

    private String text;
    private String time_zone;
    private Long value;
}
