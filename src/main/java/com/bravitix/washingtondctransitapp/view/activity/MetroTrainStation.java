/*
 * Hosts a two-tab pager with a station list and a station map for either a subway line or a bus
 * route. The tab bar and the ViewPager are kept in step both ways, and choosing the map tab sends
 * a local "TAG_REFRESH" broadcast and hides the search control. The "mode" extra chooses subway or
 * busway, and the "details" JSON is deserialized into the static MainActivity.HMTP rather than
 * into this activity, then used for the title. Of the clickable views, only the home button does
 * anything.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.TrainPager;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MetroTrainStation extends AppCompatActivity implements TrainLineStopsListFragment.OnFragmentInteractionListener, View.OnClickListener, ConstVariable, StationMapFragment.OnFragmentInteractionListener {

    public RelativeLayout rl_back, rl_search, rl_direction;
    public ImageView searchicon, iv_search;
    public RelativeLayout search_bar;
    public TextView tv_title;
    public String title_1, title_2;
    public ArrayList<HashMap<String, Object>> selectedList;
    /**
     * "subway" or "busway"; stays null when no mode extra is given.
     */
    public String mode;
    EditText route_search;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_train_station);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Station List"));
        tabLayout.addTab(tabLayout.newTab().setText("Station on Map"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final TrainPager adapter = new TrainPager
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager updates the selected tab; the tab listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                // Position 1 is the "Station on Map" tab, the second one added above.
                if (tab.getPosition() == 1) {
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MetroTrainStation.this);
                    Intent i = new Intent("TAG_REFRESH");
                    lbm.sendBroadcast(i);
                    rl_search.setVisibility(View.GONE);
                    rl_direction.setVisibility(View.GONE);
                } else {
                    rl_search.setVisibility(View.VISIBLE);
                    rl_direction.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        searchicon = (ImageView) findViewById(R.id.iv_notification);
        // searchicon and iv_search both refer to the same view.
        iv_search = (ImageView) findViewById(R.id.iv_notification);
        rl_search = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_back = (RelativeLayout) findViewById(R.id.rl_home);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The direction button starts hidden and each tab selection keeps it hidden.
        rl_direction.setVisibility(View.GONE);

        Utils.e("105", "MODE");
        if (getIntent().getStringExtra("mode") != null) {
            Utils.e("107", "MODE");

            // Any mode other than "subway" (ignoring case) is treated as busway.
            if (getIntent().getStringExtra("mode").equalsIgnoreCase("subway")) {
                Utils.e("109", "subway");
                mode = "subway";
                if (getIntent().getStringExtra("details") != null) {
                    Utils.e("110", "subway");
                    MainActivity.HMTP = new HashMap<>();
                    MainActivity.HMTP = new GsonClass().deSerializeHashMap(
                            getIntent().getStringExtra("details"));
                    Utils.e("110", "subway" + MainActivity.HMTP);

                    // For example LineCode "A" with DisplayName "Sample" gives the title "A
                    // (Sample Line)"; without a LineCode the layout's own title text stays.
                    if (MainActivity.HMTP.get("LineCode") != null)
                        tv_title.setText(MainActivity.HMTP.get("LineCode").toString() + " (" + MainActivity.HMTP.get(
                                "DisplayName").toString() + " Line)");
                }
            } else {
                mode = "busway";
                if (getIntent().getStringExtra("details") != null) {
                    MainActivity.HMTP = new HashMap<>();
                    MainActivity.HMTP = new GsonClass().deSerializeHashMap(
                            getIntent().getStringExtra("details"));
                    // Bus routes show only the RouteID; without it the title is left unchanged.
                    if (MainActivity.HMTP.get("RouteID") != null)
                        tv_title.setText(MainActivity.HMTP.get("RouteID").toString());
                }
            }
        }

        findViewById(R.id.rl_home).setOnClickListener(this);
        // rl_direction uses this listener too, but onClick only reacts to rl_home, so a direction
        // click does nothing.
        findViewById(R.id.rl_direction).setOnClickListener(this);

    }

    /**
     * Required by the fragment listener interfaces; both callbacks do nothing here.
     */
    @Override
    public void OnFragmentInteractionStopList(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_home == v.getId()) {
            Utils.e("StopActivity90", "back");
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
