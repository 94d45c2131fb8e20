package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The distance of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class Distance implements Serializable {
}
