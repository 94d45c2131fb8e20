/*
 * Lists the user's saved trip plans under an ad banner. onCreate registers a JsonPost callback and
 * then requests today's plans with request mode 7. The callback passes the "details" list to
 * loadData only for mode 7. loadData turns each map into a GlobalModel in EventsRecycleList. It
 * then builds a fresh adapter or, for the "update" data type, notifies the existing one. An empty
 * or missing result hides the list and shows the placeholder text.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.TripPlansAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TripPlans extends AppCompatActivity implements ConstVariable {

    RecyclerView rv_allnotify;
    RelativeLayout rl_back;
    AdView mAdView;
    LinearLayout ll_right;
    TextView tv_title,tv_placeholder;
    /**
     * The list is created by the first load and cleared and refilled by later ones, so the adapter
     * keeps pointing at the same list object.
     */
    public TripPlansAdapter mTripPlansAdapter;
    public List<GlobalModel> EventsRecycleList;
    String TAG = "TripPlans";
    JsonPost jp;
    LinearLayoutManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_plans);
        new Utils(TripPlans.this);
        rv_allnotify=(RecyclerView)findViewById(R.id.rv_allnotify);
        jp=new JsonPost(TripPlans.this);


        manager=new LinearLayoutManager(TripPlans.this);
        tv_placeholder=(TextView)findViewById(R.id.tv_placeholder);


        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_placeholder=(TextView)findViewById(R.id.tv_placeholder);
            rl_back=(RelativeLayout)findViewById(R.id.rl_back);
            ll_right=(LinearLayout)findViewById(R.id.ll_right);


        rv_allnotify.setLayoutManager(manager);
        // The RecyclerView's own size does not depend on how many plans it holds, so item changes
        // need no relayout of the view itself.
        rv_allnotify.setHasFixedSize(true);
        tv_title.setText("Saved Trip Plans");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // The right-side toolbar controls are hidden on this screen.
        ll_right.setVisibility(View.GONE);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so it behaves exactly like
                // the system Back key.
                onBackPressed();
            }
        });



        // The listener is set before getTripPLan is called, so the response to that request has a
        // callback to reach.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e("109","tmpMap : "+tmpMap);
                // Only mode 7, the mode passed at the end of onCreate, is handled. Any other mode,
                // or a null "details", leaves the screen as it was. The cast assumes "details"
                // holds a list of maps; any other type throws ClassCastException here.
                if(mode==7)
                    if(tmpMap.get("details")!=null)
                        loadData((List<HashMap<String, Object>>) tmpMap.get("details"), dataType);
            }
        });


        // The date fields are joined with "-" and no zero padding, so a single-digit day or month
        // stays one digit in the request string.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int monthtmp = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        jp.getTripPLan(year+"-"+monthtmp+"-"+day,7);

    }


    /**
     * The mode argument is the dataType from the callback. "update", compared without case, reuses
     * mTripPlansAdapter, so that adapter must already exist from an earlier non-update load. Any
     * other value builds a new adapter.
     */
    public void loadData(List<HashMap<String, Object>> viewList, String mode) {
        Utils.e(TAG+"174","loadData "+mode+viewList);

        // This return comes before the try, so the finally block is skipped. The old list and
        // adapter stay untouched, only hidden.
        if(viewList==null || viewList.size()<=0){
            rv_allnotify.setVisibility(View.GONE);
            tv_placeholder.setVisibility(View.VISIBLE);
            return;
        }
        try {

            if (EventsRecycleList == null) {
                EventsRecycleList = new ArrayList<>();
            } else {
                EventsRecycleList.clear();
                mTripPlansAdapter.notifyItemRemoved(EventsRecycleList.size());
            }


            for(int i = 0; i < viewList.size(); i++) {
                HashMap<String,Object> mp = new HashMap<>();
                mp = viewList.get(i);
                if(!EventsRecycleList.contains(mp)) {
                    EventsRecycleList.add(new GlobalModel(mp, 1));
                }
            }

        } catch (Exception e) {
            Utils.e(TAG+"210","Exception======================"+"Exception======================"+"Exception");
            e.printStackTrace();
        } finally {
            Utils.e(TAG+"213","EventsRecycleList "+EventsRecycleList);

            // The finally block runs on both success and failure, so the adapter is always
            // refreshed after a non-empty result.
            if (!mode.equalsIgnoreCase("update")) {
                setAdapterApp();
            } else {

                mTripPlansAdapter.notifyItemInserted(EventsRecycleList.size());
                mTripPlansAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Makes the list visible again after an earlier empty result, then binds a new adapter to the
     * current EventsRecycleList. The same JsonPost is passed to the adapter; its listener is the
     * one set in onCreate.
     */
    public void setAdapterApp(){

        if(rv_allnotify!=null){
            rv_allnotify.setVisibility(View.VISIBLE);
            tv_placeholder.setVisibility(View.GONE);
        }


        mTripPlansAdapter = new TripPlansAdapter(TripPlans.this, EventsRecycleList, rv_allnotify, R.layout.tripplanitem, 1,jp);
        rv_allnotify.setAdapter(mTripPlansAdapter);

    }
}
