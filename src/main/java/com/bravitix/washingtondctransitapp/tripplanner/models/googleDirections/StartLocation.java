package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The start_location of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class StartLocation implements Serializable {
}
