package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The duration of a directions leg or step: text and value (seconds).
 */
public class Duration implements Serializable {

    private final static long serialVersionUID = 1L;

    private String text;
    private Integer value;
}
