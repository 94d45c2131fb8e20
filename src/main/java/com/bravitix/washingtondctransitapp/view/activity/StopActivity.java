/*
 * Hosts a two-tab pager, a stop list and a stop map, for whatever the caller passes in "details".
 * In subway mode the station list and two direction labels go into public fields. Otherwise the
 * map is deserialized into the shared MainActivity.HM, and its RouteID becomes the title. Picking
 * the map tab sends a local "TAG_REFRESH" broadcast and hides the search and direction controls.
 * The search button toggles the static search bar on StopListFragment and the soft keyboard.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.PagerAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListMapFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class StopActivity extends AppCompatActivity implements StopListFragment.OnFragmentInteractionListener, StopListMapFragment.OnFragmentInteractionListener, View.OnClickListener, ConstVariable {

    AdView mAdView;
    RelativeLayout rl_back, rl_search;
    public RelativeLayout rl_direction;
    RelativeLayout search_bar;
    ImageView searchicon;
    EditText route_search;
    public TextView tv_title;
    /**
     * Set only in subway mode, from the DirectionText_1 and DirectionText_2 extras; otherwise they
     * stay null.
     */
    public String title_1, title_2;
    /**
     * "subway" or "busway", or null when no "mode" extra arrives.
     */
    public String mode;

    /**
     * Only selectedList is filled here, and only in subway mode.
     */
    public ArrayList<HashMap<String, Object>> selectedList, selectedListMetro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Stops List"));
        tabLayout.addTab(tabLayout.newTab().setText("Stops on Map"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final PagerAdapter adapter = new PagerAdapter
                        (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping moves the tab, and the tab listener below moves the pager, which keeps the two
        // in sync both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Position 1 is "Stops on Map". The broadcast goes through LocalBroadcastManager,
                // so it stays inside this app and reaches receivers registered for "TAG_REFRESH".
                if (tab.getPosition()==1) {
                    //refresh
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(StopActivity.this);
                    Intent i = new Intent("TAG_REFRESH");
                    lbm.sendBroadcast(i);
                    // rl_search and rl_direction are looked up further down in onCreate. The
                    // listener reads them only when a tab is later selected.
                    rl_search.setVisibility(View.GONE);
                    rl_direction.setVisibility(View.GONE);
                } else {
                    rl_search.setVisibility(View.VISIBLE);
                    rl_direction.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });

        // The iv_notification and rl_notification views serve as the search icon and search button
        // on this screen.
        searchicon = (ImageView) findViewById(R.id.iv_notification);
        rl_search = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_back = (RelativeLayout) findViewById(R.id.rl_home);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        tv_title= (TextView) findViewById(R.id.tv_title);
        rl_direction.setVisibility(View.VISIBLE);

        if (getIntent().getStringExtra("mode") != null) {
            if (getIntent().getStringExtra("mode").equalsIgnoreCase("subway")) {
                selectedList = new ArrayList<>();
                mode = "subway";
                title_1 = getIntent().getStringExtra("DirectionText_1");
                title_2 = getIntent().getStringExtra("DirectionText_2");
                // In subway mode "details" must be a serialized list, which is appended to the
                // fresh selectedList.
                selectedList.addAll(new GsonClass().deSerializeArrayList(getIntent().getStringExtra("details")));
                Utils.e("105",selectedList+"");

            } else {
                mode = "busway";
                if (getIntent().getStringExtra("details") != null) {
                    MainActivity.HM = new HashMap<>();
                    // The empty map made on the line above is replaced at once by the deserialized
                    // one. MainActivity.HM is shared static state that other screens can read.
                    MainActivity.HM = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
                    // Without a RouteID the layout's own title text stays in place.
                    if (MainActivity.HM.get("RouteID") != null) {
                        tv_title.setText(MainActivity.HM.get("RouteID").toString());
                    }
                }
            }
        }

        findViewById(R.id.rl_notification).setOnClickListener(this);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_direction).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // rl_home acts as the back button here.
        if (R.id.rl_home == view.getId()) {

            Utils.e("StopActivity90", "back");
            onBackPressed();

        } else if (R.id.rl_notification == view.getId()) {
            Utils.e("StopActivity90", "back");
            // search_bar and route_search are static fields on StopListFragment, so the list
            // fragment must have set them before this click. Opening shows the bar, focuses the
            // field, asks for the soft keyboard and switches to the cancel icon. Closing hides the
            // bar, clears the text and restores the search icon.
            if (StopListFragment.search_bar.getVisibility() == View.GONE) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                StopListFragment.search_bar.setVisibility(View.VISIBLE);
                StopListFragment.route_search.requestFocus();
                imm.showSoftInput(StopListFragment.route_search, InputMethodManager.SHOW_IMPLICIT);
                searchicon.setImageResource(R.drawable.ic_not_interested_white);
            } else {

                StopListFragment.search_bar.setVisibility(View.GONE);
                StopListFragment.route_search.getText().clear();
                searchicon.setImageResource(R.drawable.ic_search_white);
            }
        }
    }

    /**
     * Left empty; it exists to satisfy the fragment listener interfaces.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void OnFragmentInteractionStopList(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Simply uses the default back behaviour.
        super.onBackPressed();
    }
}
