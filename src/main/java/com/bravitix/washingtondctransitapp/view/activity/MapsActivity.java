/*
 * Shows a stop on a map and tracks one vehicle by polling a vehicle-locations feed every 21
 * seconds. onCreate reads the stop and route details from the "details" extra into mpTmp, sends a
 * first request and starts the repeating Handler task; each request goes out through JsonPost with
 * code 18. The listener parses a successful response as XML, and readFeed passes the vehicle whose
 * id matches mpTmp's "vehicle" value to dynamicMove. The map, the LatLngBounds builder and
 * cameraFitted are shared state: onMapReady and dynamicMove add markers and points, and the camera
 * is fitted once. Polling stops in onBackPressed and onDestroy.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, ConstVariable {

    /**
     * Starts false; dynamicMove sets it on the first vehicle update, after which updates redraw
     * markers instead of fitting the camera.
     */
    boolean cameraFitted = false;
    private GoogleMap mMap;
    public JsonPost jp;
    /**
     * Collects every stop and vehicle position seen so far; points are only ever added, never
     * removed, for the life of the activity.
     */
    LatLngBounds.Builder builder;
    HashMap<String, Object> mpTmp;

    /**
     * 21 * 1000 = 21000 ms between vehicle-location requests.
     */
    private static final int INTERVAL = 21 * 1000; // refresh interval in milliseconds
    Handler mHandler;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        jp = new JsonPost(MapsActivity.this);
        mHandler = new Handler();


        builder = new LatLngBounds.Builder();

        ProgressDialog progressDialog = new ProgressDialog(MapsActivity.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Without this extra, mpTmp stays null, no polling starts and onMapReady adds no marker.
        if (getIntent().getStringExtra("details") != null) {
            mpTmp = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details").toString());

            Utils.e("56", "" + mpTmp);
        }

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        if (mpTmp != null) {
            // The direct call and the immediate post in startRepeatingTask each send a request, so
            // two go out at start.
            requestVehicleLocations();
            startRepeatingTask();

        } else {
            Utils.e("70", "getExtras : no value");
        }
        // Only responses with request code 18, the code requestVehicleLocations sends, are handled.
        // A response must carry "status", and also "data" on success, or toString throws on null.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(final HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("76", "tmpMap : " + tmpMap);
                if (mode == 18) {

                    // A non-success status is ignored, so the map keeps its last markers until a
                    // later poll succeeds.
                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {

                        String data = tmpMap.get("data").toString().trim();


                        XmlPullParser parser = Xml.newPullParser();
                        try {
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        try {
                            parser.setInput(new StringReader(data));

                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Moves to the root start tag, which readFeed then requires to be
                            // body; failures in these setup steps are only printed, so later steps
                            // still run on whatever state the parser has.
                            parser.nextTag();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            readFeed(parser, "body", 5);

                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        MapsActivity.this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Each run sends one request and re-posts itself, so a single post becomes an endless chain
     * until removeCallbacks clears it.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Do something here on the main thread
            requestVehicleLocations();

            // Repeat this runnable after INTERVAL milliseconds
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            Utils.e("531", "doSomething");
        }
    };


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker for the stop passed in the "details" extra.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The stop marker needs Lat, Lon and stopTitle; a missing stopTitle makes toString throw
        // even after the coordinates passed the null check. The stop point also goes into builder,
        // so the later camera fit frames it.
        if (mpTmp != null && mpTmp.get("Lat") != null && mpTmp.get("Lon") != null) {
            LatLng stopPosition = new LatLng(Double.parseDouble(mpTmp.get("Lat").toString().trim()), Double.parseDouble(mpTmp.get("Lon").toString().trim()));
            mMap.addMarker(new MarkerOptions().position(stopPosition).title(mpTmp.get("stopTitle").toString().trim()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            builder.include(stopPosition);

        }
    }


    /**
     * cameraFitted becomes true after the first update, so true means the camera has already been
     * fitted. From then on, each update clears the map and redraws the stop before adding the
     * vehicle.
     */
    void dynamicMove(HashMap<String, Object> tmpMap) {

        Utils.e("readFeed155", "VEHICLEID : " + tmpMap);

        // The clear removes markers from earlier updates, including the old vehicle. If the stop
        // lacks Lat or Lon, nothing is cleared and vehicle markers accumulate.
        if (cameraFitted) {
            if (mpTmp.get("Lat") != null && mpTmp.get("Lon") != null) {
                mMap.clear();
                LatLng stopPosition = new LatLng(Double.parseDouble(mpTmp.get("Lat").toString().trim()), Double.parseDouble(mpTmp.get("Lon").toString().trim()));
                builder.include(stopPosition);

                mMap.addMarker(new MarkerOptions().position(stopPosition).title(mpTmp.get("stopTitle").toString().trim()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

            }
        }

        // The vehicle map must hold Lat and Lon as numeric strings; otherwise parsing throws, and
        // readFeed's inner catch logs it.
        LatLng vehiclePosition = new LatLng(Double.parseDouble(tmpMap.get("Lat").toString().trim()), Double.parseDouble(tmpMap.get("Lon").toString().trim()));
        builder.include(vehiclePosition);
        mMap.addMarker(new MarkerOptions().position(vehiclePosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_loc)));

        // builder has at least this vehicle's point, so build() never lacks points.
        LatLngBounds bounds = builder.build();

        if (!cameraFitted) {

            cameraFitted = true;


            // Fits all collected points with 50 px padding, for example the stop and the first
            // vehicle position. Later updates move the marker but leave the camera where this fit
            // put it.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);

            mMap.animateCamera(cu);

        }


    }


    /**
     * Walks the children of startTag. Each vehicle's attributes are copied into one shared map, and
     * the matching vehicle is moved on the map.
     */
    private void readFeed(XmlPullParser parser, String startTag, int mode) throws XmlPullParserException, IOException {

        try {
            parser.require(XmlPullParser.START_TAG, null, startTag);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String name;
        int attributeCount;

        HashMap<String, Object> TmpMap;
        try {

            // One map is reused for every vehicle. Each vehicle's attributes overwrite keys in it,
            // and an attribute missing on a later vehicle keeps the earlier vehicle's value.
            // dynamicMove receives this same instance.
            TmpMap = new HashMap<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {

                    try {
                        name = parser.getName();
                        attributeCount = parser.getAttributeCount();
                        Utils.e("readFeed442", attributeCount + " : " + name);

                        if (name.equalsIgnoreCase("vehicle")) {

                            for (int i = 0; i < attributeCount; i++) {
                                TmpMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }

                            Utils.e("readFeed199", "VEHICLEID : " + TmpMap);


                            // Needs an id attribute and a "vehicle" key in mpTmp; a missing one
                            // throws, the inner catch logs it, and the loop moves on. The
                            // comparison ignores case and surrounding spaces.
                            if( TmpMap.get("id").toString().trim().equalsIgnoreCase( mpTmp.get("vehicle").toString().trim())){

                                dynamicMove(TmpMap);
                            }

                        }

                        // Reading attributes leaves the parser on the vehicle start tag. skip
                        // consumes the whole element, so the loop's next END_TAG check sees the
                        // end of body and not the end of a child.
                        if (!name.equals("body")) {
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

        } finally {
            Utils.e("readFeed463", "predictionList : ");
        }
    }


    /**
     * The same depth-counting walk as FeedsActivity.skip: it leaves the parser on the matching end
     * tag of the element it started on, and throws IllegalStateException if it isn't called on a
     * start tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if ((parser.getEventType() != XmlPullParser.START_TAG)) {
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
     * Each post starts a chain, since every run re-posts itself: one runs now and one after
     * INTERVAL, so from then on two runs fall due every 21000 ms. removeCallbacks in
     * stopRepeatingTask drops every pending copy of the runnable at once.
     */
    void startRepeatingTask() {
        mHandler.postDelayed(mHandlerTask, INTERVAL);
        mHandler.post(mHandlerTask);
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onPause() {
        // Polling continues while the activity is paused; only Back and destroy stop it.
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Stops polling first, so no queued run sends a request after the screen begins to close.
        stopRepeatingTask();
        super.onBackPressed();
    }

    /** However the screen goes (back, finish, rotation), the polling ends with it. */
    @Override
    protected void onDestroy() {
        stopRepeatingTask();
        super.onDestroy();
    }

    /**
     * The parameters are rebuilt from the intent extra on each call, so the route and time come
     * from "details" every time. RouteID and seconds must be present, or toString throws. Code 18
     * is the value the listener set in onCreate checks for.
     */
    void requestVehicleLocations() {

        HashMap<String, Object> HM = new HashMap<>();
        HM.put("baseurl", Settings.BASE_URL);
        HM.put("url", "publicXMLFeed");
        HM.put("requesttype", "get");
        HM.put("command", "vehicleLocations");
        HM.put("a", "ttc");
        HashMap<String, Object> tmpMap = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
        HM.put("r", tmpMap.get("RouteID").toString().trim());
        HM.put("t", tmpMap.get("seconds").toString().trim());

        jp.doOperation(null, HM, 18);
    }
}
