/*
 * Holds one leg of a directions result as plain data: start and end addresses and locations,
 * arrival and departure times, distance, duration, the ordered steps, and two lists of untyped
 * entries. Each accessor reads or replaces a single field with no checks or conversion. toString
 * joins all the fields into one line for logging. The class is Serializable, so a Leg can go
 * through Java serialization, which also needs every non-null field value to be serializable.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Leg implements Serializable
{

    /**
     * The object fields start as null and stay null until a setter assigns them, so callers must
     * check them before use.
     */
    private ArrivalTime arrival_time;
    private DepartureTime departure_time;
    private Distance distance;
    private Duration duration;
    private String end_address;
    private EndLocation end_location;
    private String start_address;
    private StartLocation start_location;
    /**
     * The three lists start empty rather than null, so a fresh Leg returns empty lists that can be
     * iterated until a setter passes in null.
     */
    private List<Step> steps = new ArrayList<Step>();
    private List<Object> traffic_speed_entry = new ArrayList<Object>();
    private List<Object> via_waypoint = new ArrayList<Object>();
    /**
     * A fixed serialVersionUID keeps serialized Legs readable across builds while the fields stay
     * compatible; changing it makes earlier serialized data fail to load.
     */
    private final static long serialVersionUID = 8367194087600830353L;

    /**
     * 
     * @return
     *     The arrivalTime
     */
    public ArrivalTime getArrivalTime() {
        return arrival_time;
    }

    /**
     * 
     * @param arrivalTime
     *     The arrival_time
     */
    public void setArrivalTime(ArrivalTime arrivalTime) {
        this.arrival_time = arrivalTime;
    }

    /**
     * 
     * @return
     *     The departureTime
     */
    public DepartureTime getDepartureTime() {
        return departure_time;
    }

    /**
     * 
     * @param departureTime
     *     The departure_time
     */
    public void setDepartureTime(DepartureTime departureTime) {
        this.departure_time = departureTime;
    }

    /**
     * 
     * @return
     *     The distance
     */
    public Distance getDistance() {
        return distance;
    }

    /**
     * 
     * @param distance
     *     The distance
     */
    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    /**
     * 
     * @return
     *     The duration
     */
    public Duration getDuration() {
        return duration;
    }

    /**
     * 
     * @param duration
     *     The duration
     */
    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    /**
     * 
     * @return
     *     The endAddress
     */
    public String getEndAddress() {
        return end_address;
    }

    /**
     * 
     * @param endAddress
     *     The end_address
     */
    public void setEndAddress(String endAddress) {
        this.end_address = endAddress;
    }

    /**
     * 
     * @return
     *     The endLocation
     */
    public EndLocation getEndLocation() {
        return end_location;
    }

    /**
     * 
     * @param endLocation
     *     The end_location
     */
    public void setEndLocation(EndLocation endLocation) {
        this.end_location = endLocation;
    }

    /**
     * 
     * @return
     *     The startAddress
     */
    public String getStartAddress() {
        return start_address;
    }

    /**
     * 
     * @param startAddress
     *     The start_address
     */
    public void setStartAddress(String startAddress) {
        this.start_address = startAddress;
    }

    /**
     * 
     * @return
     *     The startLocation
     */
    public StartLocation getStartLocation() {
        return start_location;
    }

    /**
     * 
     * @param startLocation
     *     The start_location
     */
    public void setStartLocation(StartLocation startLocation) {
        this.start_location = startLocation;
    }

    /**
     * 
     * @return
     *     The steps
     */
    public List<Step> getSteps() {
        // Returns the stored list itself, not a copy, so adding or removing steps through the
        // result changes this Leg.
        return steps;
    }

    /**
     * 
     * @param steps
     *     The steps
     */
    public void setSteps(List<Step> steps) {
        // Keeps the caller's list reference, so later changes made by the caller show up here;
        // passing null makes getSteps return null.
        this.steps = steps;
    }

    /**
     * 
     * @return
     *     The trafficSpeedEntry
     */
    public List<Object> getTrafficSpeedEntry() {
        return traffic_speed_entry;
    }

    /**
     * 
     * @param trafficSpeedEntry
     *     The traffic_speed_entry
     */
    public void setTrafficSpeedEntry(List<Object> trafficSpeedEntry) {
        this.traffic_speed_entry = trafficSpeedEntry;
    }

    /**
     * 
     * @return
     *     The viaWaypoint
     */
    public List<Object> getViaWaypoint() {
        return via_waypoint;
    }

    /**
     * 
     * @param viaWaypoint
     *     The via_waypoint
     */
    public void setViaWaypoint(List<Object> viaWaypoint) {
        this.via_waypoint = viaWaypoint;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString and lists print as bracketed elements;
        // the two address strings are wrapped in single quotes, and a null field prints as null.
        return "Leg{" +
                "arrivalTime=" + arrival_time +
                ", departureTime=" + departure_time +
                ", distance=" + distance +
                ", duration=" + duration +
                ", endAddress='" + end_address + '\'' +
                ", endLocation=" + end_location +
                ", startAddress='" + start_address + '\'' +
                ", startLocation=" + start_location +
                ", steps=" + steps +
                ", trafficSpeedEntry=" + traffic_speed_entry +
                ", viaWaypoint=" + via_waypoint +
                '}';
    }
}
