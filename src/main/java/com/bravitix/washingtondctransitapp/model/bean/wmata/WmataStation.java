/*
 * Holds the details of one rail station: code, name, two StationTogether values, up to five line
 * codes, coordinates, a nested WmataAddress and a sequence number. Each field has a plain getter
 * and setter, and toString lists all thirteen, so the class only carries data that is set from
 * outside.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

/**
 * A bean to store a WMATA rail station details
 */

public class WmataStation implements Serializable {

    /**
     * Fixed, so previously serialized stations read back as long as field names and types stay the
     * same.
     */
    private static final long serialVersionUID = 8925146042477682141L;

    private String Code;

    private String Name;

    /**
     * Two separate slots rather than a list; a slot that is never set stays null.
     */
    private String StationTogether1;

    private String StationTogether2;

    /**
     * Five fixed slots cap the line codes a station can hold at five; code that reads them must
     * check each one for null.
     */
    private String LineCode1;

    private String LineCode2;

    private String LineCode3;

    private String LineCode4;

    private String LineCode5;

    /**
     * Lat and Lon are boxed Doubles, so they are null until set, and unboxing them into a double
     * throws in that case.
     */
    private Double Lat;

    private Double Lon;

    /**
     * Serializing a station serializes this object too, so when it is not null its class must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    private WmataAddress Address;

    /**
     * A primitive int, so it reads 0 when never set, and 0 cannot be told apart from an unset
     * value.
     */
    private int SequenceNum;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getStationTogether1() {
        return StationTogether1;
    }

    public void setStationTogether1(String stationTogether1) {
        this.StationTogether1 = stationTogether1;
    }

    public String getStationTogether2() {
        return StationTogether2;
    }

    public void setStationTogether2(String stationTogether2) {
        this.StationTogether2 = stationTogether2;
    }

    public String getLineCode1() {
        return LineCode1;
    }

    public void setLineCode1(String lineCode1) {
        this.LineCode1 = lineCode1;
    }

    public String getLineCode2() {
        return LineCode2;
    }

    public void setLineCode2(String lineCode2) {
        this.LineCode2 = lineCode2;
    }

    public String getLineCode3() {
        return LineCode3;
    }

    public void setLineCode3(String lineCode3) {
        this.LineCode3 = lineCode3;
    }

    public String getLineCode4() {
        return LineCode4;
    }

    public void setLineCode4(String lineCode4) {
        this.LineCode4 = lineCode4;
    }

    public String getLineCode5() {
        return LineCode5;
    }

    public void setLineCode5(String lineCode5) {
        this.LineCode5 = lineCode5;
    }

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double lat) {
        this.Lat = lat;
    }

    public Double getLon() {
        return Lon;
    }

    public void setLon(Double lon) {
        this.Lon = lon;
    }

    public WmataAddress getAddress() {
        return Address;
    }

    public void setAddress(WmataAddress address) {
        this.Address = address;
    }

    public int getSequenceNum() {
        return SequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        this.SequenceNum = sequenceNum;
    }

    @Override
    public String toString() {
        return "WmataStation{" +
                "Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", StationTogether1='" + StationTogether1 + '\'' +
                ", StationTogether2='" + StationTogether2 + '\'' +
                ", LineCode1='" + LineCode1 + '\'' +
                ", LineCode2='" + LineCode2 + '\'' +
                ", LineCode3='" + LineCode3 + '\'' +
                ", LineCode4='" + LineCode4 + '\'' +
                ", LineCode5='" + LineCode5 + '\'' +
                ", Lat=" + Lat +
                ", Lon=" + Lon +
                ", Address=" + Address +
                ", SequenceNum=" + SequenceNum +
                '}';
    }

}
