/*
 * Lets a user build a trip by choosing a route, a direction, a start stop and an end stop, and
 * hands the collected choices to the host activity. Choices and network replies come back through
 * one JsonPost listener registered in onCreate, which branches on an integer mode: 72 for a route,
 * 4 for the route's XML reply, 55 for a direction, 6 for the start stop, 19 for the end stop, and
 * 73 or 92 to draw stops on the map. The mode-4 reply is parsed off the UI thread into
 * menuItemsWiS, itemDirections and directionsMap. The from picker needs selectedList from a
 * direction choice, the to picker needs selectToList from a start choice, and routeMap gathers the
 * picks until mode 19 passes it to OnFragmentInteractionListener. A MapView draws a stop list as a
 * polyline with markers whose info windows report the tapped stop back through JsonPost in mode 6
 * or 19.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment holding the trip form and map; it is also the OnMapReadyCallback given to getMapAsync,
 * and onAttach throws unless the host implements OnFragmentInteractionListener.
 */
public class TripPlanner extends Fragment implements ConstVariable, OnMapReadyCallback {
    static String TAG = "NotificationAdapter";
    /**
     * These views are assigned only in onViewCreated, so any code that reaches them, including the
     * listener below, needs the view to exist first.
     */
    public TextView route, from, to, direction;
    /**
     * Shown when a start or end stop is chosen, at the same moment the map is hidden.
     */
    public RelativeLayout search_bar;
    /**
     * Filled only by loadData, which wraps each incoming map in a GlobalModel built with 1.
     */
    List<GlobalModel> EventsRecycleList;
    ProgressDialog progressDialog;
    /**
     * directionsMap maps each direction tag to its stop list and is rebuilt on every mode-4 reply;
     * routeMap gathers the trip under route_tag, route_title, Direction, direction_tag and the
     * from_ and to_ keys, and is created or cleared on each route choice.
     */
    HashMap<String, Object> directionsMap,routeMap;
    Handler handler;
    Utils utils_obj;
    JsonPost jp;
    /**
     * Raw data string of the last successful mode-4 reply.
     */
    String xml;
    private static RecyclerView.LayoutManager mLayoutManagerApp;
    /**
     * menuItemsWiS holds one attribute map per stop element, itemDirections one per Direction
     * element, selectedList the stops of the chosen direction, and selectToList the stops after
     * the chosen start stop.
     */
    ArrayList<HashMap<String, Object>> menuItemsWiS, itemDirections,selectedList,selectToList;
    /**
     * The map from the last mode-55 choice.
     */
    HashMap<String, Object> selectedMap;
    private TextView tv_placeholder;
    StopListAdapter stopListAdapter;
    /**
     * Null until onMapReady stores it; getMapLoaded draws on it.
     */
    GoogleMap mGoogleMap;
    String page_no = "1";

    private String mParam1;
    private String mParam2;
    MapView map;

    private OnFragmentInteractionListener mListener;

    public TripPlanner() {
        // Required empty public constructor
    }

    /**
     * Factory method that creates a new TripPlanner with empty arguments.
     *
     * @return A new instance of fragment TripPlanner.
     */
    public static TripPlanner newInstance(String param1, String param2) {
        TripPlanner fragment = new TripPlanner();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils_obj = new Utils(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        // Non-cancelable, so the user waits while the mode-72 request, which receives this dialog,
        // is running.
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(getActivity());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("130", "tmpMap : " + tmpMap);
                // Mode 4 is the reply to the routeConfig request sent in the mode-72 branch; only
                // a reply whose status equals success, ignoring case, is parsed, and tmpMap must
                // hold a status key.
                if (mode == 4) {
                    if (tmpMap != null && tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        xml = tmpMap.get("data").toString().trim();
                        // All three result holders are replaced before parsing, so the direction
                        // dialog and stop lookups see only this route's data.
                        menuItemsWiS = new ArrayList<>();
                        itemDirections = new ArrayList<>();
                        directionsMap = new HashMap<>();
                        XmlPullParser parser = Xml.newPullParser();
                        try {
                            // With namespace processing off, readFeed and readEntry match element
                            // names as plain text.
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        try {
                            parser.setInput(new StringReader(xml));
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Moves the parser onto the root start tag, which readFeed requires to
                            // be body.
                            parser.nextTag();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // readFeed starts an AsyncTask and returns at once, so the list logged
                            // next may still be empty or only partly filled.
                            readFeed(parser, "body", 5);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Utils.e("NotificationFragment152", " : menuItemsWiS : " + menuItemsWiS);
                    }
                } else if (mode == 55) {
                    if (tmpMap != null) {
                        // Mode 55 records the chosen direction: its text and tag go to the
                        // direction view and routeMap, and selectedList becomes that tag's stop
                        // list from directionsMap, or null when the tag has no entry.
                        selectedMap = new HashMap<>();
                        selectedMap = tmpMap;

                        direction.setText(selectedMap.get("DirectionText").toString().trim());

                         if (routeMap != null) {
                             routeMap.put("Direction", selectedMap.get("DirectionText").toString().trim());
                             routeMap.put("direction_tag", selectedMap.get("tag").toString().trim());
                         }

                        Utils.e("130", "tmpMap : " + directionsMap.get(tmpMap.get("tag").toString().trim()));
                        selectedList = (ArrayList<HashMap<String, Object>>) directionsMap.get(tmpMap.get("tag").toString().trim());
                    } else {
                        // A null reply with dataType searched calls loadData with a null list,
                        // which returns without changing anything.
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                } else if (mode == 72) {
                        // Mode 72 is a route choice: earlier stop lists and stop texts are
                        // dropped, the activity's rl_direction panel is hidden and routeMap is
                        // reset, so no key from the last trip survives.
                        selectedList = null;
                        selectToList = null;
                    from.setText("");
                    to.setText("");
                    ((MainActivity)getActivity()).rl_direction.setVisibility(View.GONE);
                         if (routeMap==null){
                             routeMap = new HashMap<>();
                         }else {
                             routeMap.clear();
                         }
                    if (tmpMap != null) {
                        // A map with subwayLine is completed locally from its Name; any other map
                        // needs its stop list, so that branch sends a routeConfig request.
                        if (tmpMap.get("subwayLine") != null) {
                            if (tmpMap.get("Name") != null) {
                                direction.setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                                // MainActivity's static date, Time and HMTP are reset to null
                                // whenever a route is chosen.
                                MainActivity.date =null;
                                MainActivity.Time=null;
                                MainActivity.HMTP=null;

                                route.setText(tmpMap.get("Name").toString().trim());

                                if (tmpMap.get("subwayLine") != null) {

                                    routeMap.put("route_tag", tmpMap.get("subwayLine").toString().trim());
                                }
                                if (tmpMap.get("Name") != null) {
                                    routeMap.put("route_title", tmpMap.get("Name").toString().trim());
                                }
                            }

                        }else {

                            if (tmpMap.get("DirectionText") != null) {
                                direction.setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                                MainActivity.date =null;
                                MainActivity.Time=null;
                                MainActivity.HMTP=null;
                                route.setText(tmpMap.get("DirectionText").toString().trim());
                                if (tmpMap.get("RouteID") != null) {
                                    routeMap.put("route_tag", tmpMap.get("RouteID").toString().trim());
                                }
                                if (tmpMap.get("DirectionText") != null) {
                                    routeMap.put("route_title", tmpMap.get("DirectionText").toString().trim());
                                }
                            }

                            Utils.e("210", "ROUTEDIRECTION tmpMap: " + tmpMap);
                            // Request for the route's stop data; r is added only when RouteID
                            // exists, and the reply returns to this listener as mode 4.
                            HashMap<String, Object> HM = new HashMap<>();
                            HM.put("baseurl", Settings.BASE_URL);
                            HM.put("url", "publicXMLFeed");
                            HM.put("requesttype", "get");
                            HM.put("command", "routeConfig");
                            HM.put("a", "ttc");
                            if (tmpMap.get("RouteID") != null) {
                                HM.put("r", tmpMap.get("RouteID").toString());
                            }

                            jp.doOperation(progressDialog, HM, 4);
                        }
                    } else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                } else if (mode == 6) {
                    // Mode 6 is the start-stop choice: the end-stop text is cleared and the
                    // destination list is rebuilt from the stops that follow it.
                    if (tmpMap != null) {

                        to.setText("");
                        ((MainActivity)getActivity()).rl_direction.setVisibility(View.GONE);
                        if (tmpMap.get("DirectionText") != null) {
                            from.setText(tmpMap.get("DirectionText").toString().trim());
                            search_bar.setVisibility(View.VISIBLE);
                            map.setVisibility(View.GONE);

                            // The existing list object is kept and cleared rather than replaced.
                            if (selectToList==null){
                            selectToList = new ArrayList<>();
                            }else {
                                selectToList.clear();
                            }
                            Utils.e("254", "RoutDirectionF tmpMap: " +selectedList.indexOf(tmpMap));
                            // Copies only the stops after the chosen one: with five stops and the
                            // third chosen, indexOf gives 2 and indexes 3 and 4 are copied; if
                            // tmpMap is not in the list, indexOf gives -1 and all stops are
                            // copied. selectedList must be non-null here.
                            for (int i=selectedList.indexOf(tmpMap)+1;i<selectedList.size();i++){
                                selectToList.add(selectedList.get(i));

                                Utils.e("258", "selectToList tmpMap: " +selectedList.get(i));
                            }
                        }
                        if (tmpMap.get("DirectionText") != null) {
                            // routeMap must already exist from a route choice before a stop is
                            // chosen.
                            routeMap.put("from_stop_title", tmpMap.get("DirectionText").toString().trim());
                        }
                        if (tmpMap.get("tag") != null) {
                            routeMap.put("from_stop_tag", tmpMap.get("tag").toString().trim());
                        }
                        if (tmpMap.get("Lat") != null) {
                            routeMap.put("from_lat", tmpMap.get("Lat").toString().trim());
                        }
                        if (tmpMap.get("Lon") != null) {
                            routeMap.put("from_long", tmpMap.get("Lon").toString().trim());
                        }

                    } else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                }
                else if (mode==19){
                    // Mode 19 is the end-stop choice: it shows rl_direction, stores the to_ keys,
                    // hands routeMap to the host and then prompts through Validations for a date.
                    if (tmpMap != null) {
                        if (tmpMap.get("DirectionText") != null) {
                            ((MainActivity)getActivity()).rl_direction.setVisibility(View.VISIBLE);
                            to.setText(tmpMap.get("DirectionText").toString().trim());
                            search_bar.setVisibility(View.VISIBLE);
                            map.setVisibility(View.GONE);
                        }
                        Utils.e("273", "RoutDirectionS tmpMap: " +tmpMap);
                        if (tmpMap.get("DirectionText") != null) {
                            routeMap.put("to_stop_title", tmpMap.get("DirectionText").toString().trim());
                        }
                        if (tmpMap.get("tag") != null) {
                            routeMap.put("to_stop_tag", tmpMap.get("tag").toString().trim());
                        }
                        if (tmpMap.get("Lat") != null) {
                            routeMap.put("to_lat", tmpMap.get("Lat").toString().trim());
                        }
                        if (tmpMap.get("Lon") != null) {
                            routeMap.put("to_long", tmpMap.get("Lon").toString().trim());
                        }
                        if (routeMap!=null) {
                            // The host receives this same map object, so the next route choice,
                            // which clears routeMap in place, also empties what the host holds.
                            onButtonPressed(routeMap);
                        }
                        Validations.fn_validation("Please select plan date from calendar at top right.",getActivity());
                    }else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                }else if (mode==73){
                    // Modes 73 and 92 draw the stops in details; the mode passed on, 6 or 19, is
                    // what a tapped info window later reports, so a map tap acts like the from or
                    // to picker.
                    if (tmpMap != null) {
                        Utils.e("337", "VIEWONMAPF tmpMap: " + tmpMap.get("details"));
                        map.setVisibility(View.VISIBLE);
                        getMapLoaded((ArrayList<HashMap<String,Object>>)tmpMap.get("details"),6);
                    }
                }else if (mode==92){
                    if (tmpMap != null) {
                        Utils.e("345", "VIEWONMAPS tmpMap: " + tmpMap.get("details"));
                        map.setVisibility(View.VISIBLE);
                        getMapLoaded((ArrayList<HashMap<String,Object>>)tmpMap.get("details"),19);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_trip_planner, container, false);
    }

    /**
     * Does nothing while no listener is attached, for example after onDetach.
     */
    public void onButtonPressed(HashMap<String, Object> tripMap) {
        if (mListener != null) {
            mListener.OnFragmentInteractionStopList(tripMap);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        search_bar = (RelativeLayout) view.findViewById(R.id.search_bar);
        route = (TextView) view.findViewById(R.id.route);
        from = (TextView) view.findViewById(R.id.from);
        to = (TextView) view.findViewById(R.id.to);
        direction = (TextView) view.findViewById(R.id.direction);
        map = (MapView) view.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded, starting with onCreate here; getMapAsync later
        // calls onMapReady on this fragment.
        map.onCreate(savedInstanceState);
        map.getMapAsync(this);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("route400", "onClick: " + ((MainActivity)getActivity()).menuItemsWiS);
                // Route options come from the list held by MainActivity; the dialog opens only
                // when it has items and reports the choice as mode 72.
                if ((((MainActivity)getActivity()).menuItemsWiS != null) && (((MainActivity)getActivity()).menuItemsWiS.size() > 0)) {
                    Utils.alertBoxOptions(getActivity(), ((MainActivity)getActivity()).menuItemsWiS, jp, 72);

                }
            }
        });
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start picker needs a direction chosen first, since only mode 55 fills
                // selectedList.
                if ((selectedList != null) && (selectedList.size() > 0)) {
                    Utils.alertBoxOptions(getActivity(), selectedList, jp, 6);

                }
                else {
                    Toast.makeText(getActivity(), "Please select route first.", Toast.LENGTH_LONG).show();
                }
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("329", "setOnClickListener");
                // The end picker needs a start stop first, since only mode 6 fills selectToList.
                if ((selectToList != null) && (selectToList.size() > 0)) {
                    Utils.alertBoxOptions(getActivity(), selectToList, jp, 19);

                }
                else {
                    Toast.makeText(getActivity(), "Please select from location first.", Toast.LENGTH_LONG).show();
                }
            }
        });
        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only listener; a host that does not implement the interface
        // fails here instead of later.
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
        // Cleared so onButtonPressed stops calling into a detached activity.
        mListener = null;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // With a null list getMapLoaded draws nothing and only installs the info-window listener.
        getMapLoaded(null,0);
    }


    /**
     * Merges viewList into EventsRecycleList as GlobalModel entries, then calls setAdapterApp; a
     * null or empty list returns at once without changes.
     */
    public void loadData(List<HashMap<String, Object>> viewList, String mode) {
        Utils.e(TAG + "174", "loadData " + mode + viewList);
        if (viewList != null && viewList.size() > 0) {
            try {
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the adapter holds items the old list is emptied; otherwise only a
                    // trailing null entry is removed.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else {
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }

                }
                for (int i = 0; i < viewList.size(); i++) {
                    HashMap<String, Object> mp = new HashMap<>();
                    mp = viewList.get(i);
                    if (!EventsRecycleList.contains(mp)) {
                        EventsRecycleList.add(new GlobalModel(mp, 1));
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
    }


    /**
     * Only logs the current list.
     */
    public void setAdapterApp() {
        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
    }

    /**
     * The parser must already sit on the startTag start tag; stop elements are collected only when
     * mode is 5, and Direction elements in every mode.
     */
    private void readFeed(final XmlPullParser parser, final String startTag, final int mode) throws XmlPullParserException, IOException {
        // Parses the route XML off the UI thread, then shows the direction options
        class ParseFeedTask extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Loops over sibling elements until it meets an end tag at the current level.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        try {
                            String name = parser.getName();
                            int attributeCount = parser.getAttributeCount();
                            Utils.e("readFeed442", attributeCount + " : " + name);
                            HashMap<String, Object> TmpMap = new HashMap<>();
                            if (name.equalsIgnoreCase("stop")) {
                                if (mode == 5) {
                                    // Every attribute of the stop element becomes a key in its
                                    // map, copied as strings.
                                    for (int i = 0; i < attributeCount; i++) {
                                        TmpMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                    }
                                    Utils.e("readFeed447", " : " + TmpMap);
                                    menuItemsWiS.add(TmpMap);
                                }
                            } else if (name.equalsIgnoreCase("Direction")) {
                                // The Direction is recorded, then readEntry reads its children up
                                // to its end tag and files its stops in directionsMap under its
                                // tag attribute, so each Direction needs a tag.
                                for (int i = 0; i < attributeCount; i++) {
                                    TmpMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                }
                                itemDirections.add(TmpMap);
                                readEntry(parser, "Direction", TmpMap.get("tag").toString().trim(), 0);
                                Utils.e("readFeed463", " : " + itemDirections);
                            }
                            // Elements other than route are skipped whole; route is entered, so
                            // its children are read by this same loop, which ends at route's end
                            // tag.
                            if (!name.equals("route")) {
                                skip(parser);
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.e("458", "Exception===================Exception==================Exception");
                        }
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Utils.e("500", "Exception===================Exception==================Exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.e("500", "Exception===================Exception==================Exception");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // This runs on the UI thread after parsing and offers the parsed directions with
                // mode 0, unless the user has left the trip planner meanwhile.
                if (getActivity() != null) {
                    Utils.alertBoxOptions(getActivity(), itemDirections, jp, 0);
                }
            }
        }
        // The arguments given to execute are not read by doInBackground.
        new ParseFeedTask().execute("", null, "");
    }

    /**
     * Runs on the readFeed background thread; collects the stops inside one Direction element into
     * tmpList and stores that list in directionsMap under keyOfList.
     */
    private void readEntry(XmlPullParser parser, String startTag, String keyOfList, int mode) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, startTag);
        Utils.e("readEntry526", " keyOfList : " + keyOfList);
        ArrayList<HashMap<String, Object>> tmpList = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            int attributeCount = parser.getAttributeCount();
            Utils.e("readEntry538", attributeCount + " : " + name);
            HashMap<String, Object> TmpMap = new HashMap<>();
            if (name.equalsIgnoreCase("stop")) {

                for (int i = 0; i < attributeCount; i++) {
                    // Each attribute is looked up in menuItemsWiS through Utils.getPosition and
                    // the last one's match is kept, so stop elements must come before Direction
                    // elements in the feed; with no attributes the new empty map stays.
                    TmpMap = menuItemsWiS.get(Utils.getPosition(getActivity(), menuItemsWiS, parser.getAttributeName(i), parser.getAttributeValue(i)));
                }
                // The kept map is the same object held in menuItemsWiS, so the RouteID added here
                // shows there too; routeMap must already hold route_tag.
                TmpMap.put("RouteID",routeMap.get("route_tag").toString());
                Utils.e("readEntry545", " : " + TmpMap);
                tmpList.add(TmpMap);
            }
            // Nested elements are skipped whole, so the loop ends on the Direction end tag.
            if (!name.equals("Direction")) {
                skip(parser);
            }
        }
        directionsMap.put(keyOfList, tmpList);
        Utils.e("readFeed463", " : " + directionsMap);
    }
    /**
     * Moves the parser to the end tag matching the current start tag: for a b element inside an a
     * element, depth goes 1, 2, 1, 0 and the parser stops on the a end tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity, which receives routeMap once an end stop is chosen.
     */
    public interface OnFragmentInteractionListener {
        void OnFragmentInteractionStopList(HashMap<String, Object> route);
    }

    /**
     * Draws mspList as one polyline with a marker per stop, each Lat and Lon must parse as a
     * number, and mGoogleMap must already be set by onMapReady.
     */
    void getMapLoaded(final ArrayList<HashMap<String,Object>> mspList,final int mode) {
        if (mspList != null && mspList.size() > 0) {
            Utils.e("139", "getMapLoaded");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions plOptions = new PolylineOptions();
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            for (int i = 0; i < mspList.size(); i++) {
                HashMap<String, Object> hm = new HashMap<>();
                hm = mspList.get(i);
                plOptions.add(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim()), Double.parseDouble(hm.get("Lon").toString().trim())));
                plOptions.color(Color.parseColor("#e3ac30"));
                // Color and width are set on every pass but keep the same values.
                plOptions.width(15);

                builder.include(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim()), Double.parseDouble(hm.get("Lon").toString().trim())));
                MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim()), Double.parseDouble(hm.get("Lon").toString().trim())))
                        .title(hm.get("DirectionText").toString().trim());


                // The first stop gets a green marker with its stopId, the last a red one marked
                // End Point and the rest blue; a one-stop list takes the first case only.
                if (i==0){
                    if (hm.get("stopId")!=null) {
                        marker.snippet("Stop ID : " + hm.get("stopId").toString().trim()+" :- Starting Point");
                    }
                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                    marker.icon(bitmapMarker);
                }else if (i== mspList.size()-1){
                    Utils.e("811", hm+"");
                    marker.snippet(" :- End Point");
                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    marker.icon(bitmapMarker);
                }else {
                    if (hm.get("stopId")!=null) {
                        marker.snippet("Stop ID : " + hm.get("stopId").toString().trim());
                    }
                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                    marker.icon(bitmapMarker);
                }

                mGoogleMap.addMarker(marker);
            }

            builder.build();
            mGoogleMap.addPolyline(plOptions);
            HashMap<String,Object> hm = mspList.get(0);
            mGoogleMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim())
                                            ,Double.parseDouble(hm.get("Lon").toString().trim())),// Sets the center of the map to
                                    15.5f), // Sets the zoom
                    1000, // Uses a 1 second animation
                    null
            );
        }
        // Installed even when nothing was drawn, replacing the previous listener together with its
        // mspList and mode.
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String stop = marker.getSnippet();
                Utils.e("848", ""+stop);
                // A snippet such as Stop ID : 12 :- Starting Point splits on colons into Stop ID,
                // 12 and - Starting Point, so index 1 trimmed gives 12, which is looked up under
                // stopId; an End Point snippet has no stop id, so the last stop is used.
                if (!stop.contains("End Point")) {
                    Utils.e("850", "" + stop.split(":")[1].trim());
                    int pos = Utils.getPosition(getActivity(), mspList, "stopId", stop.split(":")[1].trim());
                    Utils.e("852", "" + mspList.get(pos));
                    jp.getClikedData(mspList.get(pos), mode);
                }else {
                    Utils.e("852", "" + mspList.get(mspList.size()-1));
                    jp.getClikedData(mspList.get(mspList.size()-1), mode);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call from here on is forwarded to the MapView, which the Maps API needs
        // when a MapView is used directly.
        map.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }
}
