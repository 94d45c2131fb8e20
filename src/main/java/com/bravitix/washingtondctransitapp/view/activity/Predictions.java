/*
 * Shows arrival predictions for one stop, either a subway station or a bus stop as chosen by the
 * "mode" extra, and refreshes them once a minute while the screen is visible. initViews reads the
 * stop from the "details" extra into intentMap and registers one listener on the JsonPost
 * instance. requestPredictions sends a request tagged 115 (subway) or 36 (bus). The listener turns
 * each reply into predictionSubwayList or predictionList and calls loadData, which ends in
 * setAdapterApp. onStart fetches Stop favourites and starts polling through mHandler, and onStop
 * and onBackPressed remove the pending callbacks.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertBoxAdapter;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Predictions extends Activity implements ConstVariable {
    ImageView fav, fav_sel;
    String TAG = "Predictions";
    public List<GlobalModel> EventsRecycleList;
    ProgressDialog progressDialog;
    public AlertBoxAdapter mNotificatonAdapter;
    RecyclerView rv_allnotify;
    LinearLayoutManager manager;
    public JsonPost jp;
    TextView tv_title, rno, ptime, descr;
    RelativeLayout rl_back, rl_home, rl_filter;
    TextView tv_placeholder;
    LinearLayout ll_right;
    AdView mAdView;
    String xml;
    ArrayList<HashMap<String, Object>> headerList;
    ImageView rlocation;
    TextView mnt;
    /**
     * intentMap holds the stop being shown. In subway mode its "Code" is also copied into "StopID"
     * and "tag", so both modes share the keys used for favourites and the star check.
     */
    HashMap<String, Object> intentMap, TmpMap, scheduleFull;
    ArrayList<HashMap<String, Object>> predictionList;
    ArrayList<HashMap<String, Object>> predictionSubwayList;
    /**
     * Set only in initViews and only when "details" is present. "subway" selects station
     * predictions, and any other value takes the bus path.
     */
    String mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewallnotification);
        initViews();


    }

    private void initViews() {
        jp = new JsonPost(this);
        mHandler = new Handler();
        rv_allnotify = (RecyclerView) findViewById(R.id.rv_allnotify);
        manager = new LinearLayoutManager(this);


        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);


        fav = (ImageView) findViewById(R.id.fav);
        fav_sel = (ImageView) findViewById(R.id.fav_sel);

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);

        rv_allnotify.setLayoutManager(manager);
        rv_allnotify.setHasFixedSize(true);
        rl_home.setVisibility(View.GONE);
        tv_title.setText("Stop Title");
        // Without "details", intentMap and mode stay null, and onStart logs a message instead of
        // polling.
        if (getIntent().getStringExtra("details") != null) {

            mode = getIntent().getStringExtra("mode");

            intentMap = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
            // mode is read only inside this branch, so the "mode" extra must be sent whenever
            // "details" is.
            if (mode.equalsIgnoreCase("subway")) {
                // Trimmed so that a code such as "A01 " is stored as "A01" under both keys.
                intentMap.put("StopID", intentMap.get("Code").toString().trim());
                intentMap.put("tag", intentMap.get("Code").toString().trim());

            }

            Utils.e(TAG + "106", intentMap + "");
        }
        rno = (TextView) findViewById(R.id.rno);
        ptime = (TextView) findViewById(R.id.ptime);
        descr = (TextView) findViewById(R.id.descr);
        mnt = (TextView) findViewById(R.id.mnt);
        rlocation = (ImageView) findViewById(R.id.rlocation);

        descr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same options dialog as rno, built over predictionList with option code 1. Only
                // bus replies (36) fill predictionList.
                Utils.alertBoxOptions(Predictions.this, predictionList, jp, 1);
                Utils.e("93", "setOnClickListener : rlocation");

            }
        });

        rno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertBoxOptions(Predictions.this, predictionList, jp, 1);
                Utils.e("93", "setOnClickListener : rlocation");
            }
        });


        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });

        // One dialog is built here. requestPredictions passes it with the first request only and
        // then drops the reference, so later polls hand doOperation null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);


        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Utils.e("230", "NotificationsCalListLocal : " + MainActivity.notificationListLocal);

        // This single listener receives every JsonPost reply for the screen. Its int argument,
        // which shadows the mode field, tells which request is being answered: 36 for bus, 115 for
        // subway, 113 for favourites.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("109", "tmpMap : " + tmpMap);

                if (mode == 36) {
                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        // A fresh list on each bus poll keeps old rows from piling up across
                        // refreshes.
                        predictionList = new ArrayList<HashMap<String, Object>>();
                        if (tmpMap.get("StopName") != null) {
                            tv_title.setText(tmpMap.get("StopName").toString().trim());
                        }
                        try {
                            if (tmpMap.get("Predictions") != null) {
                                // The cast expects "Predictions" to have been deserialized as a
                                // collection of maps; anything else throws and is logged. finally
                                // still runs, and with the list empty it shows the "No predictions
                                // found." dialog.
                                predictionList.addAll((Collection<HashMap<String, Object>>) tmpMap.get("Predictions"));
                            }
                        } catch (Exception e) {
                            Utils.e("202", "Exception=================Exception=================Exception");
                            e.printStackTrace();
                        } finally {
                            Utils.e("202", "predictionList : " + predictionList);
                            if (predictionList != null && predictionList.size() > 0) {
                                // "local" makes loadData clear EventsRecycleList before refilling
                                // it.
                                loadData(predictionList, "local");
                            } else {
                                Validations.fn_validation("No predictions found.", Predictions.this);
                            }
                        }
                    }
                } else if (mode == 38) {
                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        xml = tmpMap.get("data").toString().trim();
                        //parsing the XML output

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
                            parser.nextTag();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mode == 115) {


                    predictionSubwayList = new ArrayList<HashMap<String, Object>>();
                    // A missing "Trains" or one that prints as "[]" both count as no predictions.
                    // The string test catches an empty list that is not null.
                    if (tmpMap.get("Trains") != null && !(tmpMap.get("Trains").toString().equalsIgnoreCase("[]"))) {
                        predictionSubwayList.addAll((Collection<HashMap<String, Object>>) tmpMap.get("Trains"));
                        // The reply's dataType becomes loadData's mode. It decides whether
                        // EventsRecycleList is cleared ("local"/"live") and whether a new adapter
                        // is built (anything but "update").
                        loadData(predictionSubwayList, dataType);
                    } else {
                        Validations.fn_validation("No predictions found", Predictions.this);
                    }


                } else if (mode == 113) {
                    // The favourites that deleteFavourite (50) reloads; without them the next refresh
                    // would set the star again.
                    MainActivity.tagList = (ArrayList<HashMap<String, Object>>) tmpMap.get("taglist");
                }

            }

        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "type" is set right before the insert so that the saved favourite is marked as a
                // Stop. The request is tagged 49.
                intentMap.put("type", "Stop");
                jp.insertFavourite(intentMap, 49, "Stop");
                // The star flips at once, without waiting for the insert reply.
                fav.setVisibility(View.GONE);
                fav_sel.setVisibility(View.VISIBLE);
            }
        });

        fav_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fav.setVisibility(View.VISIBLE);
                fav_sel.setVisibility(View.GONE);
                // The delete is tagged 50 and receives jp itself as well as the stop map.
                jp.deleteFavourite(intentMap, 50, jp, "Stop");
            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();
        // The stored Stop favourites (mode 113 sets MainActivity.tagList) decide the star below.
        jp.getFavourites("Stop", 113);
        // Both modes start polling the same way. The request itself is chosen by mode inside
        // requestPredictions.
        if (intentMap != null) {
            if (getIntent().getStringExtra("mode").equalsIgnoreCase("subway")) {
                // startRepeatingTask queues mHandlerTask, and the direct call below also requests
                // at once. The first screen update therefore does not wait for the handler.
                startRepeatingTask();
                requestPredictions(mode);
            } else {
                startRepeatingTask();
                requestPredictions(mode);
            }
        } else {
            Utils.e("119", "getExtras : no value");
        }

    }

    /**
     * EventsRecycleList belongs to this screen. It is created on the first call, cleared for
     * "local" or "live", and otherwise loses a trailing null entry before new rows are appended. A
     * null or empty viewList only hides the RecyclerView.
     */
    public void loadData(List<HashMap<String, Object>> viewList, String mode)
    {
        Utils.e(TAG+"174","loadData "+mode + viewList);
        if (viewList != null && viewList.size() > 0) {
            try {

                // On the first call mNotificatonAdapter may not exist yet, which is why only the
                // later branches notify it.
                if (EventsRecycleList == null) {
                    EventsRecycleList = new ArrayList<>();
                } else if (mode.equalsIgnoreCase("local") || mode.equalsIgnoreCase("live")) {

                    EventsRecycleList.clear();
                    mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size());
                } else if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                    EventsRecycleList.remove(EventsRecycleList.size() - 1);
                    mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                }

                for (int i = 0; i < viewList.size(); i++) {

                    HashMap<String, Object> mp = new HashMap<>();
                    mp = viewList.get(i);
                    if (!EventsRecycleList.contains(mp)) {
                        // Each row is wrapped as a GlobalModel with code 1.
                        EventsRecycleList.add(new GlobalModel(mp, 1));
                    }
                }


            } catch (Exception e) {
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG+"213", "EventsRecycleList "+EventsRecycleList);
                // finally runs even after an exception. Every mode except "update" builds a new
                // adapter, while "update" only notifies the current one.
                if (!mode.equalsIgnoreCase("update")) {
                    setAdapterApp();

                } else {
                    mNotificatonAdapter.notifyItemInserted(EventsRecycleList.size());
                    mNotificatonAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // An empty or null list hides the RecyclerView but leaves EventsRecycleList and the
            // adapter as they were.
            rv_allnotify.setVisibility(View.GONE);

        }
    }


    /**
     * A new adapter is created on each call and replaces mNotificatonAdapter. It is fed
     * from predictionSubwayList with view code 127 in subway mode, or from predictionList with
     * code 1 otherwise, not from EventsRecycleList.
     */
    public void setAdapterApp()
    {
        if (rv_allnotify != null) {
            rv_allnotify.setVisibility(View.VISIBLE);
        }
        // Reads the mode field, not loadData's mode argument, so the subway/bus choice stays fixed
        // for the screen's life.
        if(mode.equalsIgnoreCase("subway"))
        {
            mNotificatonAdapter = new AlertBoxAdapter(this, predictionSubwayList, "login", null, jp, 127);
        }
        else
        {
            mNotificatonAdapter = new AlertBoxAdapter(this, predictionList, "login", null, jp, 1);
        }


        rv_allnotify.setAdapter(mNotificatonAdapter);

    }

    /**
     * Created in initViews on the main thread, so mHandlerTask runs on the UI thread and
     * requestPredictions can touch views directly.
     */
    Handler mHandler;
    /**
     * 1000 ms × 60 = 60000 ms, one minute between polls.
     */
    int INTERVAL = 1000 * 60;
    /**
     * Shared by both modes for the whole activity life. Only the very first request receives the
     * progress dialog.
     */
    boolean isFirst = true;

    void startRepeatingTask() {
        Utils.e("557", "startRepeatingTask");
        // The task is posted both now and after INTERVAL. Each run reposts itself, so each post
        // keeps its own one-minute chain going.
        mHandler.postDelayed(mHandlerTask, INTERVAL);
        mHandler.post(mHandlerTask);
    }

    void stopRepeatingTask() {
        // removeCallbacks drops every pending post of mHandlerTask, whichever chain queued it.
        mHandler.removeCallbacks(mHandlerTask);
    }

    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            requestPredictions(mode);
            // The task reposts itself after each request. The cycle ends only when
            // stopRepeatingTask removes it.
            mHandler.postDelayed(this, INTERVAL);
            Utils.e("531", "doSomething");
        }
    };

    /**
     * The parameter shadows the field, and every caller here passes the field.
     */
    void requestPredictions(String mode) {
        Utils.e("Predictions653", "startRepeatingTask" + intentMap);


        HashMap<String, Object> HM = new HashMap<>();
        if (mode.equalsIgnoreCase("subway")) {

            HM.put("baseurl", "https://api.wmata.com/StationPrediction.svc/json/GetPrediction/");
            // For a station, the code is the last path segment of the request URL, and no StopID
            // is sent.
            HM.put("url", intentMap.get("Code").toString());
            HM.put("api_key", "YOUR_WMATA_API_KEY");
            HM.put("searchCriteria", "");
            HM.put("requesttype", "get");

            // The title comes from "Name" on every subway poll, so a station title never waits for
            // the reply.
            tv_title.setText(intentMap.get("Name").toString().trim());

            if (!isFirst) {
                // Nulling the field drops the dialog for good, and no later call can show it
                // again.
                progressDialog = null;
            } else {
                isFirst = false;
            }

            jp.doOperation(progressDialog, HM, 115);
        } else {
            HM.put("baseurl", "https://api.wmata.com/NextBusService.svc/json/");
            HM.put("url", "jPredictions");
            HM.put("requesttype", "get");

            // For a bus stop, StopID goes along as a request parameter beside the fixed
            // "jPredictions" path.
            HM.put("StopID", intentMap.get("StopID"));
            HM.put("api_key", "YOUR_WMATA_API_KEY");
            if (!intentMap.containsKey("Lat")) {
                // Stops without "Lat" hide rlocation.
                rlocation.setVisibility(View.GONE);
            }

            if (!isFirst) {
                progressDialog = null;
            } else {
                isFirst = false;
            }

            jp.doOperation(progressDialog, HM, 36);
        }
        //selected state on start
        if (MainActivity.tagList != null) {
            // Sets the star only one way: a match shows fav_sel, but no match leaves whatever
            // state the star already had.
            if (MainActivity.tagList.contains(intentMap.get("StopID"))) {
                fav_sel.setVisibility(View.VISIBLE);
                fav.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Polling stops whenever the screen is no longer visible, so no requests run in the
     * background; onStart starts it again.
     */
    @Override
    protected void onStop() {
        stopRepeatingTask();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Polling stops before the activity finishes. onStop later calls removeCallbacks again,
        // and removing nothing has no effect.
        stopRepeatingTask();
        super.onBackPressed();
    }


    /**
     * Builds a modal, untitled, non-cancelable dialog showing str_validation. OK finishes the
     * given context when it is a Predictions screen, then dismisses the dialog.
     */
    public void fn_validation(String str_validation, final Context context) {
        final Dialog validation_dialog = new Dialog(context);
        validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        validation_dialog.setContentView(R.layout.dialog_validation);
        validation_dialog.setCancelable(false);

        CustomFontTextView tv_dialogtext = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_dialogtext);
        CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_ok);
        validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The transparent window background lets only the layout's own shape show, with the screen
        // dimmed behind it.
        validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_dialogtext.setText(str_validation);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Predictions) {
                    ((Activity) context).finish();
                }

                validation_dialog.dismiss();


            }
        });
        validation_dialog.show();
    }
}
