/*
 * Shows the stops of one rail line in a RecyclerView and lets the user filter them through a
 * search box. onViewCreated sends a GET request for the line's stations through JsonPost with mode
 * 4, and the listener registered in onCreate receives every response, branching on that mode. Each
 * successful branch stores the list in the host MetroTrainStation activity's selectedList, passes
 * it to loadData, and attaches a text watcher whose filtered results come back as mode 14.
 * loadData rebuilds the GlobalModel list, and setAdapterApp installs a fresh StopListAdapter each
 * time. The host activity must be a MetroTrainStation and must also implement
 * OnFragmentInteractionListener.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainLineStopsListFragment extends Fragment implements ConstVariable{


    private RecyclerView.LayoutManager mLayoutManagerApp;
    static String TAG = "NotificationAdapter";
    /**
     * Backing list handed to each new StopListAdapter. It is created on the first non-empty load,
     * then reused and cleared before each refill.
     */
    List<GlobalModel> EventsRecycleList;
    /**
     * Static, so one value is shared by all instances. It keeps the last LineCode read from
     * MainActivity.HMTP when a later request finds none.
     */
    public static String linecode="";
    Handler handler;
    JsonPost jp;
    Utils utils_obj;
    ProgressDialog progressDialog;
    StopListAdapter stopListAdapter;
    RecyclerView mycvlist;
    HashMap<String, Object> selectedMap;
    ArrayList<HashMap<String, Object>> stopListTemp;
    HashMap<String, Object> directionsMap;

    ArrayList<HashMap<String, Object>> menuItems;
    ArrayList<HashMap<String, Object>> menuItemsBoundS;
    ArrayList<HashMap<String, Object>> menuItemsBoundF;
    ArrayList<HashMap<String, Object>> subWayAlert = new ArrayList<>();
    ArrayList<HashMap<String, Object>> itemDirections;

    String xml;
    String page_no="1";
    public EditText route_search;
    public RelativeLayout search_bar;

    RecyclerView recyclevv;
    private TextView tv_placeholder;
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    /**
     * Both parameters are ignored, so the fragment always gets an empty arguments bundle.
     */
    public static TrainLineStopsListFragment newInstance(String param1, String param2) {
        TrainLineStopsListFragment fragment = new TrainLineStopsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // jp and progressDialog must exist before onViewCreated runs, because it uses them to send
        // the first request.
        utils_obj=new Utils(getActivity());
        // Initialize Progress Dialog properties
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(getActivity());
        // Every response for this fragment arrives here. The mode is the number passed to
        // doOperation or textWatcher, and it selects the branch.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("130", mode+"  tmpMap : " + tmpMap);
                // 4: station list response, 14: search results, 55/109: direction selection
                if (mode == 4) {
                    Utils.e("AndroidXMLParsingActivity112", " : result : " + tmpMap);
                    // A null map, or a status other than success, leaves the list as it was.
                    if (tmpMap != null && tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        ((MetroTrainStation)getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) tmpMap.get("Stations");
                        loadData(((MetroTrainStation)getActivity()).selectedList, "live");
                        // The watcher filters the list that was just loaded and reports the
                        // matches back through this listener as mode 14.
                        jp.textWatcher(route_search, 14, null, ((MetroTrainStation)getActivity()).selectedList);
                    }
                } else if (mode == 14) {
                    // A non-null map carries the matches under "data". A null map with dataType
                    // "searched" means nothing matched, and loadData(null) hides the list. Any
                    // other null result restores the full selectedList.
                    if (tmpMap != null ) {
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"), "live");
                    } else if(dataType.equals("searched")){
                        loadData(null, "live");
                    }else {
                        loadData(((MetroTrainStation) getActivity()).selectedList, "live");
                    }

                } else if (mode == 55) {
                    if (tmpMap != null ) {
                        selectedMap = new HashMap<>();
                        selectedMap = tmpMap;
                        ((MetroTrainStation) getActivity()).tv_title.setText(selectedMap.get("DirectionText").toString().trim());
                        Utils.e("130", "tmpMap : " + directionsMap.get(tmpMap.get("tag").toString().trim()));
                        ((MetroTrainStation) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) directionsMap.get(tmpMap.get("tag").toString().trim());
                        loadData(((MetroTrainStation) getActivity()).selectedList, "live");
                        jp.textWatcher(route_search, 14, null, ((MetroTrainStation) getActivity()).selectedList);

                    } else if(dataType.equals("searched")){
                        loadData(null, "live");
                    }

                } else if (mode == 109) {
                    if (tmpMap != null) {
                        ((MetroTrainStation)getActivity()).tv_title.setText(tmpMap.get("DirectionText").toString().trim());
                        Utils.e("219", "tmpMap : " + tmpMap.get("tag"));
                        ((MetroTrainStation)getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) tmpMap.get("tag");
                        loadData(((MetroTrainStation)getActivity()).selectedList, "live");
                        jp.textWatcher(route_search, 14, null, ((MetroTrainStation)getActivity()).selectedList);
                    } else if(dataType.equals("searched")){
                        loadData(null, "live");
                    }
                }
            }
        });
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stop_list, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.OnFragmentInteractionStopList(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclevv=(RecyclerView) view.findViewById (R.id.notification_recycle);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        search_bar = (RelativeLayout)view.findViewById(R.id.search_bar);
        route_search = (EditText) view.findViewById(R.id.route_search);

        // The search bar starts hidden. The activity's search button toggles it.
        search_bar.setVisibility(View.GONE);

        ((MetroTrainStation)getActivity()).rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the bar focuses the field, asks for the soft keyboard and swaps the icon
                // to the cancel image. Closing it hides the bar, empties the query and restores
                // the search icon.
                if (search_bar.getVisibility() == View.GONE) {
                        Utils.e("222","View.VISIBLE");
                        search_bar.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        route_search.requestFocus();
                        imm.showSoftInput(route_search, InputMethodManager.SHOW_IMPLICIT);
                        ((MetroTrainStation) getActivity()).iv_search.setImageResource(R.drawable.ic_not_interested_white);
                    } else {
                        Utils.e("222","View.GONE");
                        search_bar.setVisibility(View.GONE);
                        route_search.getText().clear();
                        ((MetroTrainStation) getActivity()).iv_search.setImageResource(R.drawable.ic_search_white);
                    }
                }

        });



        // Each load builds a new adapter, and this layout manager carries over to it.
        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclevv.setLayoutManager(mLayoutManagerApp);
        HashMap<String, Object> HM = new HashMap<>();
        HM.put("baseurl", "https://api.wmata.com/Rail.svc/json/");
        HM.put("url", "jStations");
        // Without a LineCode in HMTP the request carries no line filter, and linecode keeps its
        // earlier value.
        if (MainActivity.HMTP.get("LineCode") != null) {
            HM.put("LineCode", MainActivity.HMTP.get("LineCode").toString());
            linecode=MainActivity.HMTP.get("LineCode").toString();
        }
        HM.put("api_key", "YOUR_WMATA_API_KEY");
        HM.put("requesttype", "get");
        // Mode 4 sends the response to the first branch of the listener set in onCreate, where
        // success fills the list.
        jp.doOperation(progressDialog, HM, 4);


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException, not
        // later when onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means onButtonPressed does nothing after detach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void OnFragmentInteractionStopList(Uri uri);
    }


    /**
     * Replaces the displayed rows with viewList. The mode argument is only written to the log.
     */
    public void loadData(List<HashMap<String, Object>> viewList  , String mode) {
        Utils.e(TAG+"174", "loadData "+mode+ viewList);
        // Null or empty input skips to the else branch and hides the list, leaving the old rows in
        // EventsRecycleList.
        if( viewList!=null  &&  viewList.size()>0) {
            try {
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the current adapter shows rows, the list is emptied. After clear() the
                    // size is 0, so the notification names position 0.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                        EventsRecycleList.remove(EventsRecycleList.size() - 1);
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                    }
                }


                // Each map is wrapped as a GlobalModel with the value 1. For example, a
                // three-station response yields three rows.
                for (int i = 0; i < viewList.size(); i++) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap = viewList.get(i);
                    if (!EventsRecycleList.contains(hashMap)) {
                        EventsRecycleList.add(new GlobalModel(hashMap, 1));
                    }
                }
            } catch (Exception e) {
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        }
        else{
            // An empty result, such as a search with no matches, hides the RecyclerView until the
            // next non-empty load.
            recyclevv.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is built on every load instead of notifying the old one. It receives jp, the
     * same JsonPost whose listener is set in onCreate.
     */
    public void setAdapterApp() {
        // Guards the visibility change only. setAdapter below still needs recyclevv to be set, so
        // loadData must not run before onViewCreated.
        if(recyclevv!=null){
            recyclevv.setVisibility(View.VISIBLE);
        }
        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
        // Each row uses the train_list_item layout. The adapter also gets the RecyclerView, 5 and
        // jp.
        stopListAdapter = new StopListAdapter(getActivity(), EventsRecycleList, recyclevv, R.layout.train_list_item, 5,jp);
        Utils.e(TAG + "239", "setAdapter ok " + stopListAdapter.getItemCount());
        recyclevv.setAdapter(stopListAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
