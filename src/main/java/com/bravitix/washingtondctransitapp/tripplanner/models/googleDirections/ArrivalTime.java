package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;

/**
 * The arrival_time of a directions leg. Serializable because Leg is; nothing reads its values.
 */
public class ArrivalTime implements Serializable {
}
