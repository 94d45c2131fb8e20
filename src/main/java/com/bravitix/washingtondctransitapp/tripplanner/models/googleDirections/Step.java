package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * One step of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class Step implements Serializable {
}
