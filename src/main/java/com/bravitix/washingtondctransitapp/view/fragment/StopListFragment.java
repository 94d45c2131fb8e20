/*
 * Shows the stops of one route direction in a RecyclerView inside StopActivity, and lets the user
 * pick which direction to show. On view creation it either builds two direction choices from the
 * activity's stop list (subway mode, the second one reversed) or requests route details through
 * JsonPost with mode 4. Results come back through a single MyListener callback that branches on an
 * integer mode: 4 offers the directions in a chooser tagged 116, while 109, 55 and 116 make the
 * chosen stops StopActivity.selectedList, and 14 reloads after a search. Each branch that displays
 * stops goes through loadData, which rebuilds the GlobalModel rows and a new StopListAdapter.
 * getActivity() is cast to StopActivity throughout, so the fragment only works when hosted there.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StopListFragment extends Fragment implements ConstVariable {
    /**
     * Rows handed to the adapter; created on the first non-empty loadData and reused, after
     * clearing, on later calls.
     */
    List<GlobalModel> EventsRecycleList;

    Handler handler;
    static String TAG = "NotificationAdapter";
    String xml;
    String page_no = "1";
    /**
     * In mode 116 holds the stops of the chosen direction; readEntry also looks stops up here by
     * attribute.
     */
    ArrayList<HashMap<String, Object>> menuItems;
    /**
     * Direction entries offered in the chooser; in subway mode a reversed copy of the activity's
     * stop list.
     */
    ArrayList<HashMap<String, Object>> itemDirections;
    HashMap<String, Object> selectedMap;
    /**
     * Direction tag to its list of stop maps; filled by readEntry and read by the mode 55 branch.
     */
    HashMap<String, Object> directionsMap;
    ArrayList<HashMap<String, Object>> stopListTemp;
    ArrayList<HashMap<String, Object>> menuItemsBoundF;
    ArrayList<HashMap<String, Object>> menuItemsBoundS;
    private static RecyclerView.LayoutManager mLayoutManagerApp;
    RecyclerView mycvlist;
    /**
     * Static, so one field is shared by every instance and reassigned on each onViewCreated.
     */
    public static EditText route_search;
    StopListAdapter stopListAdapter;
    JsonPost jp;
    private TextView tv_placeholder;
    RecyclerView recyclevv;
    Utils utils_obj;
    ProgressDialog progressDialog;
    public static RelativeLayout search_bar;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    /**
     * Holds the two subway direction entries (forward and reversed) that the chooser shows with
     * mode 109.
     */
    ArrayList<HashMap<String, Object>> subWayAlert = new ArrayList<>();
    public StopListFragment() {
        // Required empty public constructor
    }

    /**
     * Neither argument is stored; the fragment gets an empty argument Bundle.
     */
    public static StopListFragment newInstance(String param1, String param2) {
        StopListFragment fragment = new StopListFragment();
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
        // Not cancelable, so the dialog stays up until JsonPost dismisses it for the request it
        // was passed to.
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(getActivity());
        // Every asynchronous result from jp lands here; the mode chooses the branch, and dataType
        // is only read when tmpMap is null.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("130", mode + "  tmpMap : " + tmpMap);
                if (mode == 4) {
                    Utils.e("AndroidXMLParsingActivity112", " : result : " + tmpMap);
                    // Only a reply whose status trims to success, case-insensitively, is
                    // processed; any other reply is ignored without a message.
                    if (tmpMap != null && tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        // Fresh collections on each reply keep a previous route's directions and
                        // stops from mixing into this one.
                        menuItems = new ArrayList<>();
                        itemDirections = new ArrayList<>();
                        menuItemsBoundF = new ArrayList<>();
                        menuItemsBoundS = new ArrayList<>();
                        directionsMap = new HashMap<>();
                        try {
                            for (Map.Entry<String, Object> entry : tmpMap.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // Each key starting with Direction carries one direction map, so
                                // keys Direction0 and Direction1 give two chooser entries, in
                                // HashMap iteration order rather than key order.
                                if (key.startsWith("Direction") && value != null) {
                                    try {
                                        // The literal text null is skipped the same way as a real
                                        // null value.
                                        if (!value.equals("null"))
                                            itemDirections.add((HashMap<String, Object>) value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Utils.e("144", "Exception===============================Exception=========================Exception");
                                    }
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            Utils.e("150", "  itemDirectionsList : " + itemDirections);
                            // Runs in finally, so the chooser still opens with whatever was
                            // collected if the loop threw.
                            if (itemDirections != null && itemDirections.size() > 0) {
                                // The chooser is given jp and 116, the mode whose branch below
                                // loads the picked direction's Stops.
                                Utils.alertBoxOptions(getActivity(), itemDirections, jp, 116);
                            } else {
                                Validations.fn_validation("No schedule found for this way", getActivity());
                            }
                        }
                    }
                } else if (mode == 14) {
                    if (tmpMap != null) {
                        // A non-null result carries the filtered rows under data; with null, a
                        // searched result empties the display, otherwise the activity's full
                        // selectedList is shown again.
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"), "live");
                    } else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        } else {
                            loadData(((StopActivity) getActivity()).selectedList, "live");
                        }
                    }
                } else if (mode == 55) {
                    if (tmpMap != null) {
                        selectedMap = new HashMap<>();
                        selectedMap = tmpMap;
                        ((StopActivity) getActivity()).tv_title.setText(selectedMap.get("DirectionText").toString().trim());
                        Utils.e("130", "tmpMap : " + directionsMap.get(tmpMap.get("tag").toString().trim()));
                        ((StopActivity) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) directionsMap.get(tmpMap.get("tag").toString().trim());
                        loadData(((StopActivity) getActivity()).selectedList, "live");
                        // Re-registers the search watcher against the new selectedList so later
                        // typing filters this direction's stops.
                        jp.textWatcher(route_search, 14, null, ((StopActivity) getActivity()).selectedList);
                    } else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                } else if (mode == 109) {
                    if (tmpMap != null) {
                        ((StopActivity) getActivity()).tv_title.setText(tmpMap.get("DirectionText").toString().trim());
                        Utils.e("219", "tmpMap : " + tmpMap.get("tag"));
                        ((StopActivity) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) tmpMap.get("tag");
                        loadData(((StopActivity) getActivity()).selectedList, "live");
                        jp.textWatcher(route_search, 14, null, ((StopActivity) getActivity()).selectedList);
                    } else {
                        if (dataType.equals("searched")) {
                            loadData(null, "live");
                        }
                    }
                } else if (mode == 113) {

                } else if (mode == 116) {
                    if (tmpMap != null) {
                        // An empty list prints as [], so a direction with no stops falls to the
                        // message below.
                        if (tmpMap.get("Stops") != null && !tmpMap.get("Stops").toString().equals("[]")) {
                            Utils.e("130", mode + "  tmpMap : " + tmpMap);
                            menuItems = (ArrayList<HashMap<String, Object>>) tmpMap.get("Stops");
                            ((StopActivity) getActivity()).selectedList = menuItems;
                            // The mode text passed to loadData only appears in its log line and
                            // does not change how rows are built.
                            loadData(menuItems, "local");
                            jp.textWatcher(route_search, 14, null, ((StopActivity) getActivity()).selectedList);
                        } else {
                            Validations.fn_validation("No Predictions found.", getActivity());
                        }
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
        recyclevv = (RecyclerView) view.findViewById(R.id.notification_recycle);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        search_bar = (RelativeLayout) view.findViewById(R.id.search_bar);
        route_search = (EditText) view.findViewById(R.id.route_search);
        // The search bar starts hidden.
        search_bar.setVisibility(View.GONE);
        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclevv.setLayoutManager(mLayoutManagerApp);

        HashMap<String, Object> HM = new HashMap<String, Object>();
        HM.put("baseurl", "https://api.wmata.com/Bus.svc/json/");
        HM.put("url", "jRouteDetails");
        // RouteID is added only when MainActivity.HM holds one; the request then goes out without
        // it.
        if (MainActivity.HM.get("RouteID") != null)
            HM.put("RouteID", MainActivity.HM.get("RouteID").toString());
        HM.put("api_key", "YOUR_API_KEY");
        HM.put("requesttype", "get");
        // Subway mode needs no request: both directions come from the list the activity already
        // holds.
        if (((StopActivity) getActivity()).mode.equalsIgnoreCase("subway")) {
            selectedMap = new HashMap<>();
            itemDirections = new ArrayList<>();
            // Reversing a copy leaves the activity's list in its order, so with stops A, B, C the
            // first entry lists A, B, C under title_1 and the second lists C, B, A under title_2.
            itemDirections.addAll(((StopActivity) getActivity()).selectedList);
            selectedMap.put("DirectionText", ((StopActivity) getActivity()).title_1);
            selectedMap.put("tag", ((StopActivity) getActivity()).selectedList);
            subWayAlert.add(selectedMap);
            selectedMap = new HashMap<>();
            selectedMap.put("DirectionText", ((StopActivity) getActivity()).title_2);
            Collections.reverse(itemDirections);
            selectedMap.put("tag", itemDirections);
            subWayAlert.add(selectedMap);
            Utils.alertBoxOptions(getActivity(), subWayAlert, jp, 109);
        } else {
            jp.doOperation(progressDialog, HM, 4);
        }
        ((StopActivity) getActivity()).rl_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((StopActivity) getActivity()).mode.equalsIgnoreCase("subway")) {
                    Utils.alertBoxOptions(getActivity(), subWayAlert, jp, 109);
                } else {
                    Utils.alertBoxOptions(getActivity(), itemDirections, jp, 116);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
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
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        mListener = null;
    }

    /**
     * Turns a list of stop maps into GlobalModel rows of type 1 and installs a new adapter; a null
     * or empty list only hides the recycler and leaves the previous rows and adapter in place.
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
                    // Rows already shown are cleared before refilling; the adapter is replaced in
                    // setAdapterApp anyway.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else {
                        // With no rows showing, a trailing null entry, if present, is removed
                        // before new rows are appended.
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }
                }
                for (int i = 0; i < viewList.size(); i++) {
                    HashMap<String, Object> mp = new HashMap<>();
                    mp = viewList.get(i);
                    if (!EventsRecycleList.contains(mp))
                        EventsRecycleList.add(new GlobalModel(mp,1));
                }

            } catch (Exception e) {
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        } else {
            recyclevv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new StopListAdapter on every call with the stoplist_item layout and type 1, sharing
     * this fragment's JsonPost, rather than updating the old one.
     */
    public void setAdapterApp() {
        if (recyclevv != null)
            recyclevv.setVisibility(View.VISIBLE);
        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
        stopListAdapter = new StopListAdapter(getActivity(), EventsRecycleList, recyclevv, R.layout.stoplist_item, 1,jp);
        Utils.e(TAG + "239", "setAdapter ok " + stopListAdapter.getItemCount());
        recyclevv.setAdapter(stopListAdapter);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void OnFragmentInteractionStopList(Uri uri);
    }

    /**
     * Parses a route XML feed on an AsyncTask: stop elements go into menuItems when mode is 5,
     * each Direction element goes into itemDirections and its stops into directionsMap through
     * readEntry, and onPostExecute opens the chooser with mode 4. menuItems, itemDirections and
     * directionsMap must already exist, because this method does not create them.
     */
    private void readFeed(XmlPullParser parser, String startTag, int mode) throws XmlPullParserException, IOException {
        class ParseFeedTask extends AsyncTask<String, Integer, String> {
            protected String doInBackground(String... params) {
                try {
                    // A failed check on the opening tag is only logged; parsing goes on from the
                    // current position.
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The loop ends at the first END_TAG at this level, because each child element
                    // is consumed by readEntry or skip.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                        } else {
                            try {
                                String name = parser.getName();
                                int attributeCount = parser.getAttributeCount();
                                Utils.e("readFeed442", attributeCount + " : " + name);
                                HashMap<String, Object> TmpMap = new HashMap<>();
                                if (name.equalsIgnoreCase("stop")) {
                                    if (mode == 5) {
                                        for (int i = 0; i < attributeCount; i++) {
                                            TmpMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                        }
                                        Utils.e("readFeed447", " : " + TmpMap);
                                        menuItems.add(TmpMap);
                                    }
                                } else if (name.equalsIgnoreCase("Direction")) {
                                    for (int i = 0; i < attributeCount; i++) {
                                        TmpMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                    }
                                    itemDirections.add(TmpMap);
                                    readEntry(parser, "Direction", TmpMap.get("tag").toString().trim(), 0);
                                    Utils.e("readFeed463", " : " + itemDirections);
                                }
                                // Every child other than route is passed over whole, nested
                                // content included.
                                if (!name.equals("route")) {
                                    skip(parser);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.e("458", "Exception===================Exception==================Exception");
                            }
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

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Utils.alertBoxOptions(getActivity(), itemDirections, jp, 4);
            }
        }
        new ParseFeedTask().execute("", null, "");
    }

    /**
     * Collects the stops inside one Direction element, looks each one up in menuItems through
     * Utils.getPosition by attribute name and value, and stores the list under keyOfList in
     * directionsMap. With several attributes the last lookup wins, so a stop with tag 123 resolves
     * to the menuItems entry matched on tag 123.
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
                    TmpMap = menuItems.get(Utils.getPosition(getActivity(), menuItems, parser.getAttributeName(i), parser.getAttributeValue(i)));
                }
                // RouteID is written into the map taken from menuItems, so that stop entry there
                // gains the key as well.
                TmpMap.put("RouteID", MainActivity.HM.get("RouteID").toString());
                Utils.e("readEntry545", " : " + TmpMap);
                tmpList.add(TmpMap);
            }

            // Non-Direction children are skipped whole so their inner end tags do not stop this
            // loop early.
            if (!name.equals("Direction")) {
                skip(parser);
            }
        }
        directionsMap.put(keyOfList, tmpList);
        Utils.e("readFeed463", " : " + directionsMap);
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its matching
     * END_TAG; it must be called on a START_TAG.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements: for a, then b, then end of b, then end of a, it goes 1, 2,
        // 1, 0 and returns on the end of a.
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

    @Override
    public void onResume() {
        super.onResume();
    }
}
