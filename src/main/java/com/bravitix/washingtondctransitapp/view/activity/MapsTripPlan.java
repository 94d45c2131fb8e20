/*
 * Shows one direction of a transit route on a map. onCreate builds a routeConfig GET request from
 * the route_tag in the "details" intent JSON, and JsonPost calls back with the response XML. The
 * callback resets the collections, positions a pull parser on the root tag and hands it to
 * readFeed. readFeed's background task records stop attributes in menuItems and, for each
 * Direction element, has readEntry build that direction's ordered stop list into directionsMap.
 * When parsing ends, the direction matching the intent's direction_tag goes to getMapLoaded, which
 * draws the route polyline, start and end markers and fits the camera, but only once onMapReady
 * has supplied mMap.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapsTripPlan extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady; until then getMapLoaded draws nothing.
     */
    private GoogleMap mMap;
    JsonPost jp;
    ProgressDialog progressDialog;
    /**
     * Trip details from the "details" extra, with keys such as route_tag, direction_tag and the
     * from/to coordinates and titles; stays null when the extra is absent.
     */
    HashMap<String, Object> intentMap;
    /**
     * Attribute maps of each Direction element, in document order.
     */
    ArrayList<HashMap<String, Object>> itemDirections;
    /**
     * Attribute maps of every stop element read by readFeed; readEntry looks stops up here by
     * attribute.
     */
    ArrayList<HashMap<String, Object>> menuItems;
    ArrayList<HashMap<String, Object>> menuItemsBoundF;
    ArrayList<HashMap<String, Object>> menuItemsBoundS;
    /**
     * Raw response body, trimmed, fed to the parser.
     */
    String xml;
    Handler handler;
    /**
     * Direction tag mapped to that direction's ordered list of stop maps, filled by readEntry.
     */
    HashMap<String, Object> directionsMap;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_trip_plan);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        // Not cancelable, so the user cannot dismiss it while the request runs.
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(this);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("baseurl", Settings.BASE_URL);
        params.put("url", "publicXMLFeed");
        params.put("requesttype", "get");
        params.put("command", "routeConfig");
        params.put("a", "ttc");
        // Without the extra, no "r" parameter is sent and intentMap stays null.
        if (getIntent().getStringExtra("details") != null) {
            intentMap = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details").toString().trim());
            params.put("r", new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details").toString().trim()).get("route_tag").toString());
        }

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        jp.setOnEventListener(new MyListener() {


            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int requestType) throws ClassNotFoundException {
                Utils.e("130", "tmpMap : " + tmpMap);
                // 4 matches the request type passed to doOperation below, so only that request's
                // response is parsed here.
                if (requestType == 4) {
                    if (tmpMap != null) {
                        // Only a "success" status (any case) is handled; any other status or a
                        // null map leaves the map empty.
                        if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                            xml = tmpMap.get("data").toString().trim();
                            // Fresh collections for each response, so a repeated callback does not
                            // mix stops from an earlier one.
                            menuItems = new ArrayList<>();
                            itemDirections = new ArrayList<>();
                            menuItemsBoundF = new ArrayList<>();
                            menuItemsBoundS = new ArrayList<>();
                            directionsMap = new HashMap<>();
                            XmlPullParser parser = Xml.newPullParser();
                            try {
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
                                // Moves to the first start tag, which readFeed then requires to be
                                // "body".
                                parser.nextTag();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // readFeed only starts a background task and returns at once, so
                                // menuItems is usually still empty when the next line logs its size.
                                readFeed(parser, "body", 5);
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Utils.e("NotificationFragment152", " : menuItems : " + menuItems.size());
                        }
                    }
                }

            }
        });
        jp.doOperation(progressDialog, params, 4);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

    }

    private void readFeed(final XmlPullParser parser, final String startTag, final int type) throws XmlPullParserException, IOException {
        // Parses on a background thread and draws on the UI thread; the parser and the collections
        // are shared with the enclosing activity, and readEntry also runs inside this task.
        class ParseFeedTask extends AsyncTask<String, Integer, String> {
            protected String doInBackground(String... urls) {
                try {
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Walks the children of the current element; the loop ends at the first end
                    // tag that next() returns directly, which is the close of the element being
                    // walked.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            try {
                                String name = parser.getName();
                                int size = parser.getAttributeCount();
                                Utils.e("readFeed442", "" + size + " : " + name);
                                HashMap<String, Object> hm = new HashMap<>();
                                // With type 5, each attribute of a stop is copied under its own
                                // name, for example a stop with tag and title attributes gives a
                                // map with those two keys.
                                if (name.equalsIgnoreCase("stop")) {
                                    for (int j = 0; j < size; j++) {
                                        if (type == 5) {
                                            hm.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                                        }
                                    }

                                    if (type == 5) {
                                        Utils.e("readFeed447", " : " + hm);
                                        menuItems.add(hm);
                                    }
                                } else if (name.equalsIgnoreCase("Direction")) {
                                    for (int j = 0; j < size; j++) {
                                        hm.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                                    }
                                    itemDirections.add(hm);
                                    readEntry(parser, name, hm.get("tag").toString().trim(), 0);
                                    Utils.e("readFeed463", " : " + itemDirections);
                                }

                                // A route element is not skipped, so the loop descends into its
                                // children and sees the stop and Direction elements inside it;
                                // every other element is skipped with its whole subtree.
                                if (name.equals("route")) {
                                } else {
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

            /**
             * Runs on the UI thread after parsing, so the map can be drawn here; nothing is drawn
             * when no direction matches direction_tag.
             */
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (directionsMap.containsKey(intentMap.get("direction_tag").toString().trim())) {
                    Utils.e("280", "directionsMap : Okay");
                    getMapLoaded((ArrayList<HashMap<String, Object>>) directionsMap.get(intentMap.get("direction_tag").toString().trim()));
                }
            }
        }

        // doInBackground ignores these arguments.
        new ParseFeedTask().execute("", null, "");


    }

    /**
     * Collects the stops listed under one Direction element in document order and stores them in
     * directionsMap under key; mode is not used.
     */
    private void readEntry(XmlPullParser parser, String startTag, String key, int mode) throws XmlPullParserException, IOException {
        HashMap<String, Object> hm;
        parser.require(XmlPullParser.START_TAG, null, startTag);
        Utils.e("readEntry526", " keyOfList : " + key);
        ArrayList<HashMap<String, Object>> tmpList = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                int size = parser.getAttributeCount();
                Utils.e("readEntry538", "" + size + " : " + name);
                hm = new HashMap<>();
                if (name.equalsIgnoreCase("stop")) {
                    // Each attribute's name and value are used to look up a stop in menuItems, so
                    // hm ends up as the entry found for the last attribute; stops must already be
                    // in menuItems, so stop elements have to come before the Directions that
                    // reference them.
                    for (int j = 0; j < size; j++) {

                        hm = menuItems.get(Utils.getPosition(MapsTripPlan.this, menuItems, parser.getAttributeName(j), parser.getAttributeValue(j)));

                    }
                    // hm is the same map object held in menuItems, so RouteID is added to the
                    // shared stop entry, not a copy.
                    hm.put("RouteID", intentMap.get("route_tag").toString());
                    Utils.e("readEntry545", " : " + hm);
                    tmpList.add(hm);

                }

                if (name.equals("Direction")) {

                } else {
                    skip(parser);
                }

            }
        }

        directionsMap.put(key, tmpList);
        Utils.e("readFeed463", " : " + directionsMap);
    }

    /**
     * Skips the element the parser is on, including all nested elements, leaving the parser on its
     * matching end tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements: for a, b, end b, end a it goes 1, 2, 1, 0 and stops on a's
        // end tag.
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

    void getMapLoaded(final ArrayList<HashMap<String, Object>> m_list) {
        // The guard also matters for the bounds below, since LatLngBounds.Builder.build fails when
        // no point was included.
        if (m_list != null && m_list.size() > 0) {
            Utils.e("139", "getMapLoaded" + m_list);
            MarkerOptions options = new MarkerOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            PolylineOptions plOptions = new PolylineOptions();

            if (mMap != null) {
                mMap.clear();
            }
            // Each entry needs Lat and Lon strings that parse as doubles; points are joined in
            // list order and also widen the camera bounds.
            for (int i = 0; i < m_list.size(); i++) {
                HashMap<String, Object> tmp_hm = new HashMap<>();
                tmp_hm = m_list.get(i);
                plOptions.add(new LatLng(Double.parseDouble(tmp_hm.get("Lat").toString().trim()), Double
                        .parseDouble(tmp_hm.get("Lon").toString().trim())));
                plOptions.color(Color.parseColor("#e3ac30"));
                plOptions.width(15);
                builder.include(new LatLng(Double.parseDouble(tmp_hm.get("Lat").toString().trim()), Double
                        .parseDouble(tmp_hm.get("Lon").toString().trim())));


            }
            // Markers come from the intent's from/to coordinates, not from the route list, and are
            // not added to the bounds, so the camera fits the route line only.
            if (mMap != null) {
                MarkerOptions options_s = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(intentMap.get("from_lat").toString().trim()),
                                Double.parseDouble(intentMap.get("from_long").toString().trim())))
                        .title(intentMap.get("from_stop_title").toString().trim() + " Starting Point");


                BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                options_s.icon(icon);
                options_s.snippet(":- Starting Point");
                mMap.addMarker(options_s);


                MarkerOptions options_f = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(intentMap.get("to_lat").toString().trim()),
                                Double.parseDouble(intentMap.get("to_long").toString().trim())))
                        .title(intentMap.get("to_stop_title").toString().trim());


                BitmapDescriptor icon_f = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                options_f.icon(icon_f);
                options_f.snippet(":- End Point");
                mMap.addMarker(options_f);
                LatLngBounds bounds = builder.build();
                // 50 is the padding in pixels kept between the bounds and the map edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);

                mMap.addPolyline(plOptions);
                mMap.animateCamera(cu);
            }


        }

    }
}
