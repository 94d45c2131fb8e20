/*
 * Holds permission name strings as constants under a nested permission class.
 */
package com.bravitix.washingtondctransitapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dctransit.dcmetroapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.bravitix.washingtondctransitapp.permission.MAPS_RECEIVE";
    }
}
