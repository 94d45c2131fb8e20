/*
 * Wraps a list of WmataBusIncident under the field BusIncidents, serializable along with each
 * incident it holds.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataBusIncidentsResponse implements Serializable {

    private static final long serialVersionUID = -5120403097537757009L;

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<WmataBusIncident> BusIncidents;

    public List<WmataBusIncident> getBusIncidents() {
        return BusIncidents;
    }

    public void setBusIncidents(List<WmataBusIncident> busIncidents) {
        this.BusIncidents = busIncidents;
    }

    @Override
    public String toString() {
        return "WmataBusIncidentsResponse{" +
                "BusIncidents=" + BusIncidents +
                '}';
    }
}
