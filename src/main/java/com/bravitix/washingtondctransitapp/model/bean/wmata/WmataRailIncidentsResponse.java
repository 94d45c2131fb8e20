/*
 * Wraps a list of WmataRailIncident under the field Incidents, the rail counterpart of the bus
 * incidents response.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataRailIncidentsResponse implements Serializable {

    private static final long serialVersionUID = 966878932235642443L;

    /**
     * Null until set; callers get the stored list itself, not a copy.
     */
    private List<WmataRailIncident> Incidents;

    public List<WmataRailIncident> getIncidents() {
        return Incidents;
    }

    public void setIncidents(List<WmataRailIncident> incidents) {
        this.Incidents = incidents;
    }

    @Override
    public String toString() {
        return "WmataRailIncidentsResponse{" +
                "Incidents=" + Incidents +
                '}';
    }

}
