package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * One step of a directions leg.
 */
public class Step implements Serializable {

    private final static long serialVersionUID = 1L;

    private Distance distance;
    private Duration duration;
    private StartLocation start_location;
    private EndLocation end_location;
    private String html_instructions;
    private String travel_mode;
}
