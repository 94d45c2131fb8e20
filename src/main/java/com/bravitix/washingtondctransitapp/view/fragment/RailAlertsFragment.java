/*
 * Fetches one incident list when the view is created and shows it in a RecyclerView. onCreateView
 * wires the views and creates the adapter around the still-empty EventsRecycleList. It then
 * registers a listener and sends a GET in mode 0, with a progress dialog the user can't cancel.
 * The listener refills that same list in place and notifies the adapter, so the adapter set here
 * is the only one. A new request goes out each time the view is created.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertTTCAdapter;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the WMATA rail incidents (Incidents.svc "Incidents") with AlertTTCAdapter. The reply's list
 * of the same name is shown; "No alerts" is shown when it is empty. BusAlertsFragment only
 * changes the list name.
 */
public class RailAlertsFragment extends Fragment {

    static String TAG = "RailAlertsFragment";
    RecyclerView rv_alerts;
    TextView tv_placeholder;
    JsonPost jp;
    ProgressDialog progressDialog;
    /**
     * Owned by the fragment and handed to the adapter once; it is only cleared and refilled, never
     * reassigned, and the adapter is told through notifyDataSetChanged.
     */
    List<GlobalModel> EventsRecycleList = new ArrayList<>();

    public RailAlertsFragment() {
    }

    /**
     * The request path and the key of the incident list in the reply.
     */
    protected String listKey() {
        return "Incidents";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        rv_alerts = (RecyclerView) view.findViewById(R.id.rv_alerts);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        rv_alerts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        jp = new JsonPost(getActivity());
        // Attached before any data arrives, so the list starts out empty until the reply comes.
        rv_alerts.setAdapter(new AlertTTCAdapter(getActivity(), EventsRecycleList, rv_alerts, R.layout.alert_item, 1, jp));

        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) {
                Utils.e(TAG + "60", "tmpMap : " + tmpMap);
                // The reply may arrive after the view is gone.
                if (mode != 0 || tmpMap == null || getView() == null) {
                    return;
                }
                // Cleared first, so a later reply replaces the rows instead of appending to them.
                EventsRecycleList.clear();
                // A reply that lacks the key is handled like an empty list.
                if (tmpMap.get(listKey()) != null) {
                    for (HashMap<String, Object> mp : (List<HashMap<String, Object>>) tmpMap.get(listKey())) {
                        EventsRecycleList.add(new GlobalModel(mp, 1));
                    }
                }
                // Notified before the visibility switch; with zero rows the placeholder shows and
                // the list hides.
                rv_alerts.getAdapter().notifyDataSetChanged();
                tv_placeholder.setVisibility(EventsRecycleList.isEmpty() ? View.VISIBLE : View.GONE);
                rv_alerts.setVisibility(EventsRecycleList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        // The request is described by keys: base address, path from listKey, api_key and request
        // type.
        HashMap<String, Object> HM = new HashMap<>();
        HM.put("baseurl", "https://api.wmata.com/Incidents.svc/json/");
        HM.put("url", listKey());
        HM.put("api_key", "YOUR_WMATA_API_KEY");
        HM.put("requesttype", "get");
        // Sent in mode 0, which the listener above checks for.
        jp.doOperation(progressDialog, HM, 0);
        return view;
    }
}
