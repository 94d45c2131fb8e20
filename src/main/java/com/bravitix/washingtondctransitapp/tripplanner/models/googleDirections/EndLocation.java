package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The end_location of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class EndLocation implements Serializable {
}
