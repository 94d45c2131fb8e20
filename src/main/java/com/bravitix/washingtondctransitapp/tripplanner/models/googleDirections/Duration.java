package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The duration of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class Duration implements Serializable {
}
