/*
 * Carries one bus incident as plain strings plus a list of affected routes, and is Serializable so
 * it can be written with Java object serialization.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataBusIncident implements Serializable {
    /**
     * Fixed, so serialized instances stay readable after edits that keep the fields compatible;
     * renaming a field still drops its value on read.
     */
    private static final long serialVersionUID = -8408388254358105820L;

    private String IncidentID;

    private String IncidentType;

    /**
     * The getter hands back this same list object, not a copy.
     */
    private List<String> RoutesAffected;

    private String Description;

    /**
     * Kept as a String; nothing here parses it.
     */
    private String DateUpdated;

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

    public List<String> getRoutesAffected() {
        return RoutesAffected;
    }

    public void setRoutesAffected(List<String> routesAffected) {
        this.RoutesAffected = routesAffected;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.DateUpdated = dateUpdated;
    }

    @Override
    public String toString() {
        // Routes print through the list's own toString, without quotes.
        return "WmataBusIncident{" +
                "IncidentID='" + IncidentID + '\'' +
                ", IncidentType='" + IncidentType + '\'' +
                ", RoutesAffected=" + RoutesAffected +
                ", Description='" + Description + '\'' +
                ", DateUpdated='" + DateUpdated + '\'' +
                '}';
    }
}
