package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The distance of a directions leg or step: text and value (metres).
 */
public class Distance implements Serializable {

    private final static long serialVersionUID = 1L;

    private String text;
    private Integer value;
}
