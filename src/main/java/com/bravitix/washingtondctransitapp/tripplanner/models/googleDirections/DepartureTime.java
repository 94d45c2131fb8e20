package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The departure_time of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class DepartureTime implements Serializable {
}
