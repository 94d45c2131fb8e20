/*
 * Carries one rail incident as five strings: update time, description, id, type and affected
 * lines, with getters, setters and a toString listing all five.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

public class WmataRailIncident implements Serializable {

    /**
     * Fixed, so serialized instances remain readable across edits that keep field names and types.
     */
    private static final long serialVersionUID = 3838378865109313024L;

    private String DateUpdated;

    private String Description;

    private String IncidentID;

    private String IncidentType;

    /**
     * A single string here, whereas the bus incident keeps its affected routes as a list of
     * strings.
     */
    private String LinesAffected;

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.DateUpdated = dateUpdated;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getIncidentID() {
        return IncidentID;
    }

    public void setIncidentID(String incidentID) {
        this.IncidentID = incidentID;
    }

    public String getIncidentType() {
        return IncidentType;
    }

    public void setIncidentType(String incidentType) {
        this.IncidentType = incidentType;
    }

    public String getLinesAffected() {
        return LinesAffected;
    }

    public void setLinesAffected(String linesAffected) {
        this.LinesAffected = linesAffected;
    }

    @Override
    public String toString() {
        // DateUpdated prints without quotes, while the other four fields are quoted.
        return "WmataRailIncident{" +
                "DateUpdated=" + DateUpdated +
                ", Description='" + Description + '\'' +
                ", IncidentID='" + IncidentID + '\'' +
                ", IncidentType='" + IncidentType + '\'' +
                ", LinesAffected='" + LinesAffected + '\'' +
                '}';
    }

}
