package com.bravitix.washingtondctransitapp.view.fragment;

/**
 * Lists the WMATA bus incidents (Incidents.svc "BusIncidents"), the same way as the rail alerts.
 */
public class BusAlertsFragment extends RailAlertsFragment {

    public BusAlertsFragment() {
    }

    @Override
    protected String listKey() {
        return "BusIncidents";
    }
}
