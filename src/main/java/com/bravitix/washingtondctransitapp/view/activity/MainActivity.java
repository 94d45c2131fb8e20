/*
 * Hosts the app's home screen, a searchable list of metro lines and bus routes, and swaps tab
 * fragments into a container above it. onCreate wires the views and buttons, registers one
 * JsonPost listener and sends two GET requests: rail lines as mode 123 and bus routes as mode 126.
 * Each reply refills its own list, then fillHome merges both into homeList, which the search
 * watcher filters and reports back as mode 1. TripPlanner hands its chosen route to tripMap
 * through OnFragmentInteractionStopList. The calendar button then picks a date and time and saves
 * the plan, confirmed by mode 48. The static fields are shared state read and written by other
 * screens.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.NotificationAdapter;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.FavouriteList;
import com.bravitix.washingtondctransitapp.view.fragment.SettingsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopSearch;
import com.bravitix.washingtondctransitapp.view.fragment.TripPlanner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Launcher and hub: the home list of metro lines (jLines, mode 123) and bus routes (jRoutes, mode
 * 126), tabs hosting FavouriteList, StopSearch, TripPlanner and SettingsFragment, and buttons for
 * the alerts, system maps and saved trip plans screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        TripPlanner.OnFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener,
        FavouriteList.OnFragmentInteractionListener, StopSearch.OnFragmentInteractionListener {

    static String TAG = "MainActivity";
    /** HMTP is the tapped metro line, HM the opened bus route; read by the line and stop screens. */
    public static HashMap<String, Object> HMTP = new HashMap<>();
    /**
     * Static, so these maps outlive this activity and are shared by every screen that touches
     * them.
     */
    public static HashMap<String, Object> HM = new HashMap<>();
    /** Tags of the favourite stops, filled by FavouriteList and read by Predictions. */
    public static ArrayList<HashMap<String, Object>> tagList;
    public static List<HashMap<String, Object>> notificationListLocal;
    /** Plan date ("y-M-d", zero-based month) and time picked from the calendar; TripPlanner resets them. */
    public static String date, Time;
    /** The calendar icon at top right, shown while TripPlanner is shown. */
    public RelativeLayout rl_direction;
    /** Bus routes offered by TripPlanner's route picker (DirectionText, RouteID). */
    public ArrayList<HashMap<String, Object>> menuItemsWiS = new ArrayList<>();

    JsonPost jp;
    ProgressDialog progressDialog;
    /**
     * Each reply keeps its own list so either can arrive first; homeList is rebuilt from both
     * every time.
     */
    ArrayList<HashMap<String, Object>> lineList = new ArrayList<>();
    ArrayList<HashMap<String, Object>> routeList = new ArrayList<>();
    ArrayList<HashMap<String, Object>> homeList = new ArrayList<>();
    /**
     * tripMap holds the route last reported by TripPlanner; pickDate refuses to run while it is
     * null.
     */
    HashMap<String, Object> tripMap;
    RecyclerView recyclevv;
    TextView tv_title, tv_placeholder;
    EditText route_search;
    LinearLayout ll_home;
    View fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new Utils(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        route_search = (EditText) findViewById(R.id.route_search);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        fragment_container = findViewById(R.id.fragment_container);
        recyclevv = (RecyclerView) findViewById(R.id.notification_recycle);
        recyclevv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The calendar stays hidden until the TripPlanner tab is shown.
        rl_direction.setVisibility(View.GONE);

        int[] ids = {R.id.rl_direction, R.id.tab_home, R.id.tab_favourites, R.id.tab_stopsearch,
                R.id.tab_tripplanner, R.id.tab_settings, R.id.tv_alerts, R.id.tv_maps, R.id.tv_plans};
        // All these views share the single onClick below, which switches on the view id.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        jp = new JsonPost(this);
        // 123 and 126 are the lines and routes replies, 1 the search filter ("searched" with the
        // matches in "data", "local" with null when the field is cleared), 48 the saved trip plan.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e(TAG + "92", mode + " tmpMap : " + tmpMap);
                // The instanceof check also rejects a missing or non-list Lines value, so an
                // unexpected reply leaves lineList untouched.
                if (mode == 123 && tmpMap != null && tmpMap.get("Lines") instanceof List) {
                    lineList.clear();
                    lineList.addAll((List<HashMap<String, Object>>) tmpMap.get("Lines"));
                    fillHome();
                } else if (mode == 126 && tmpMap != null && tmpMap.get("Routes") instanceof List) {
                    routeList.clear();
                    // Both lists are cleared together so a repeated reply does not duplicate
                    // entries.
                    menuItemsWiS.clear();
                    for (HashMap<String, Object> r : (List<HashMap<String, Object>>) tmpMap.get("Routes")) {
                        // Each route is kept whole for the home list and copied into a picker
                        // item, mapping {RouteID: R, Name: N, LineDescription: D} to {RouteID: R,
                        // DirectionText: N, TripHeadsign: D}.
                        routeList.add(r);
                        HashMap<String, Object> item = new HashMap<>();
                        item.put("RouteID", r.get("RouteID"));
                        item.put("DirectionText", r.get("Name"));
                        item.put("TripHeadsign", r.get("LineDescription"));
                        menuItemsWiS.add(item);
                    }
                    fillHome();
                } else if (mode == 1) {
                    // Only "searched" with a non-null map shows matches; every other case,
                    // including a cleared field reported as "local", restores the full homeList.
                    if (dataType.equals("searched") && tmpMap != null) {
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"));
                    } else {
                        loadData(homeList);
                    }
                } else if (mode == 48) {
                    Toast.makeText(MainActivity.this, "Trip plan saved", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The watcher is given the homeList object while it is still empty, and fillHome later
        // fills that same object.
        jp.textWatcher(route_search, 1, null, homeList);

        HashMap<String, Object> HMap = new HashMap<>();
        HMap.put("baseurl", "https://api.wmata.com/Rail.svc/json/");
        HMap.put("url", "jLines");
        HMap.put("requesttype", "get");
        HMap.put("api_key", "YOUR_WMATA_API_KEY");
        // Lines are requested with the progress dialog; routes below pass null instead. Because
        // each reply fills only its own list, the home list orders lines before routes whichever
        // reply comes first.
        jp.doOperation(progressDialog, HMap, 123);

        HMap = new HashMap<>();
        HMap.put("baseurl", "https://api.wmata.com/Bus.svc/json/");
        HMap.put("url", "jRoutes");
        HMap.put("requesttype", "get");
        HMap.put("api_key", "YOUR_WMATA_API_KEY");
        jp.doOperation(null, HMap, 126);
    }

    /** Lines first, then routes; homeList is the list the search filters, so it is kept in place. */
    void fillHome() {
        homeList.clear();
        homeList.addAll(lineList);
        homeList.addAll(routeList);
        // While the search field has text, the filtered rows on screen are left alone; new data
        // shows once the filter runs again or is cleared.
        if (route_search.getText().toString().trim().length() == 0) {
            loadData(homeList);
        }
    }

    public void loadData(List<HashMap<String, Object>> viewList) {
        List<GlobalModel> rows = new ArrayList<>();
        if (viewList != null) {
            for (HashMap<String, Object> mp : viewList) {
                // Every row is wrapped as type 1, matching the type 1 given to the adapter below.
                rows.add(new GlobalModel(mp, 1));
            }
        }
        // The placeholder shows for an empty list and for a null one, since both leave rows empty.
        tv_placeholder.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every call instead of updating the old one.
        recyclevv.setAdapter(new NotificationAdapter(this, rows, recyclevv, R.layout.route_item, 1, jp));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(null, "DC Transit");
                break;
            case R.id.tab_favourites:
                showTab(new FavouriteList(), "Favourites");
                break;
            case R.id.tab_stopsearch:
                showTab(new StopSearch(), "Stop Search");
                break;
            case R.id.tab_tripplanner:
                // Clearing the route first makes pickDate ask for a route until the new
                // TripPlanner reports one.
                tripMap = null;
                showTab(new TripPlanner(), "Trip Planner");
                break;
            case R.id.tab_settings:
                showTab(new SettingsFragment(), "Settings");
                break;
            case R.id.tv_alerts:
                startActivity(new Intent(this, FeedsActivity.class));
                break;
            case R.id.tv_maps:
                startActivity(new Intent(this, SystemMaps.class));
                break;
            case R.id.tv_plans:
                startActivity(new Intent(this, TripPlans.class));
                break;
            case R.id.rl_direction:
                pickDate();
                break;
        }
    }

    /** Shows fragment in the container, or the home list when it is null. */
    void showTab(Fragment fragment, String title) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            ft.replace(R.id.fragment_container, fragment);
        } else if (current != null) {
            ft.remove(current);
        }
        // commit() schedules the change, while the visibility and title updates below take effect
        // at once.
        ft.commit();
        ll_home.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        fragment_container.setVisibility(fragment == null ? View.GONE : View.VISIBLE);
        // The calendar shows only while TripPlanner is the visible fragment.
        rl_direction.setVisibility(fragment instanceof TripPlanner ? View.VISIBLE : View.GONE);
        tv_title.setText(title);
    }

    /** Date, then time, then the route map TripPlanner handed over is saved as a trip plan. */
    void pickDate() {
        // A route map without to_stop_title is treated as no route.
        if (tripMap == null || tripMap.get("to_stop_title") == null) {
            Toast.makeText(this, "Please select route first.", Toast.LENGTH_LONG).show();
            return;
        }
        // Both pickers open at the current date and time.
        final Calendar c = Calendar.getInstance();
        // onDateSet gets a zero-based month, so the 5th of June becomes year-5-5. The time picker
        // opens only after a date is set, and cancelling either dialog saves nothing.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Zero-based, unpadded month, as TripPlans queries it.
                date = year + "-" + month + "-" + day;
                new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picker runs in 12-hour mode, but hour arrives as 0 to 23, so 9:05 PM
                        // is stored as "21:05".
                        Time = String.format(Locale.US, "%02d:%02d", hour, minute);
                        // Copying keeps plan_date and plan_time out of tripMap, so the same route
                        // can be saved again with another date.
                        HashMap<String, Object> plan = new HashMap<>(tripMap);
                        plan.put("plan_date", date);
                        plan.put("plan_time", Time);
                        Utils.e(TAG + "214", "insertTripPlan " + plan);
                        // The reply comes back to the listener as mode 48, which shows the saved
                        // toast.
                        jp.insertTripPlan(plan, 48);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void OnFragmentInteractionStopList(HashMap<String, Object> route) {
        // The map is kept by reference; pickDate copies it before adding the date and time.
        tripMap = route;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void OnFragmentInteractionStopSearch(Uri uri) {
    }
}
