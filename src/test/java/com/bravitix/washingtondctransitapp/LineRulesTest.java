/*
 * Checks JsonPost's search filtering by mode and the listener calls its text watchers make, the
 * line colours StopListAdapter and AlertBoxAdapter give station, favourite and train rows, and how
 * MetroTrainStation's map tab turns its selected list into markers and one polyline. A fresh
 * JsonPost is built on the test application before each test. The map tests set MainActivity.HMTP
 * before starting the activity. They then wait for the activity to fill selectedList, overwrite
 * it, and select the map tab so the map is drawn from the replaced rows.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.bravitix.washingtondctransitapp.controller.adapter.AlertBoxAdapter;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static com.bravitix.washingtondctransitapp.HomeStationsPredictionsTest.googleMap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The rules of the home list, lines and stations: search modes, line colours. */
public class LineRulesTest extends AppTest {
    /**
     * The Robolectric application, set again before each test and used for views, resources and
     * JsonPost.
     */
    Context c;
    /**
     * Rebuilt before each test, so a listener set in one test is not seen by the next.
     */
    JsonPost jp;

    /**
     * The context must be assigned first, because the JsonPost constructor takes it.
     */
    @Before
    public void jsonPost() {
        c = RuntimeEnvironment.getApplication();
        jp = new JsonPost(c);
    }

    /**
     * Turns a colour resource into its int value so it can be compared with the background colour
     * bg reads from a view.
     */
    int color(int res) { return c.getResources().getColor(res); }

    /**
     * getSearchedData(key, list, mode) is expected to return the matching maps in list order, with
     * duplicates kept.
     */
    @Test
    public void searchedDataModeRules() {
        // Each row uses a different set of keys, so each assertion shows which field a mode looks
        // at.
        HashMap<String, Object> line = map("LineCode", "RD", "DisplayName", "Red"), route = map("RouteID", "70", "Name", "70 - S"),
                station = map("Code", "A01", "Name", "Metro Center"), fav = map("tag", "A01", "Name", "Metro Center");
        // Expected results keep this order: line, route, station, fav.
        ArrayList<HashMap<String, Object>> all = new ArrayList<>(asList(line, route, station, fav));
        // case-insensitive substring, the same maps come back
        assertEquals(asList(line, line), jp.getSearchedData("rEd", new ArrayList<>(asList(line, station, line)), 1));
        // the first field holding the key decides: a RouteID match counts in 1, not in 14
        assertEquals(asList(route), jp.getSearchedData("70", all, 1));
        // The route's Name "70 - S" also contains "70", yet mode 14 returns nothing, because the
        // RouteID field is found first.
        assertEquals(Collections.emptyList(), jp.getSearchedData("70", all, 14));
        // The lower-case key matches "Metro Center" in the Name of both the station and the
        // favourite.
        assertEquals(asList(station, fav), jp.getSearchedData("metro", all, 14));
        // tag counts only in 6 and 19, Code never, and an unknown mode finds nothing
        assertEquals(Collections.emptyList(), jp.getSearchedData("a01", all, 1));
        // Only fav matches, by its tag; the station's Code "A01" is ignored even in mode 6.
        assertEquals(asList(fav), jp.getSearchedData("a01", all, 6));
        assertEquals(Collections.emptyList(), jp.getSearchedData("red", all, 99));
    }

    /**
     * The listener receives (map, type, mode) and records it as "mode type data".
     */
    @Test
    public void textWatcherModeRules() {
        List<String> calls = new ArrayList<>();
        jp.setOnEventListener((m, type, mode) -> calls.add(mode + " " + type + " " + (m == null ? null : m.get("data"))));
        // Source list for modes 14 and 6; mode 1 is given a map and no list.
        ArrayList<HashMap<String, Object>> from = new ArrayList<>(asList(map("Name", "Metro"), map("Name", "Bethesda")));
        EditText e1 = new EditText(c), e14 = new EditText(c), e6 = new EditText(c);
        jp.textWatcher(e1, 1, map("x", "y"), null);
        jp.textWatcher(e14, 14, null, from);
        jp.textWatcher(e6, 6, null, from);
        // The edits run in order. e1 "m" gives "1 searched", and e1 " " gives "1 local", so text
        // that is only whitespace counts as empty. e14 "b" filters the list to Bethesda, and e14
        // "" gives "14 local". e6 "metro" adds nothing.
        for (Object[] et : new Object[][]{{e1, "m"}, {e1, " "}, {e14, "b"}, {e14, ""}, {e6, "metro"}})
            ((EditText) et[0]).setText((String) et[1]);
        // mode 1 without a list sends data null, 14 sends the matches, other modes (6) send nothing
        assertEquals(asList("1 searched null", "1 local null", "14 searched [{Name=Bethesda}]", "14 local null"), calls);
    }

    @Test
    public void lineColourChoice() {
        RecyclerView rv = new RecyclerView(c);
        FrameLayout parent = new FrameLayout(c);
        // station rows: the header takes the colour of the line shown, not of the row's LineCode1
        StopListAdapter sla = new StopListAdapter(c, asList(new GlobalModel(map("Code", "A01", "LineCode1", "RD"), 1)), rv, R.layout.train_list_item, 5, jp);
        // The static field holds lower-case "gr" while the row says "RD"; the green header shows
        // that the field decides and that its case does not matter.
        TrainLineStopsListFragment.linecode = "gr";
        RecyclerView.ViewHolder h = sla.onCreateViewHolder(parent, 1);
        sla.onBindViewHolder(h, 0);
        assertEquals(color(R.color.greenway), bg(h.itemView.findViewById(R.id.mainhead)));
        // each of the station's line codes shows and colours its own badge, in order
        sla = new StopListAdapter(c, asList(new GlobalModel(map("Code", "F01", "LineCode1", "GR", "LineCode2", "YL", "LineCode3", "BL"), 1)), rv, R.layout.train_list_item, 5, jp);
        sla.onBindViewHolder(h, 0);
        // Collects, for each of the three badges, its background colour or "gone".
        String badges = "";
        for (int id : new int[]{R.id.mainhead1, R.id.mainhead2, R.id.mainhead3})
            badges += (h.itemView.findViewById(id).getVisibility() == View.VISIBLE ? bg(h.itemView.findViewById(id)) : "gone") + " ";
        // GR, YL and BL map to greenway, yellowway and blue, in that order.
        assertEquals(color(R.color.greenway) + " " + color(R.color.yellowway) + " " + color(R.color.blue) + " ", badges);
        // The row has no LineCode4, so the fourth badge stays hidden.
        assertEquals(View.GONE, h.itemView.findViewById(R.id.mainhead4).getVisibility());
        // favourite rows: the header takes the row's LineCode1 colour
        StopListAdapter fav = new StopListAdapter(c, asList(new GlobalModel(map("Code", "E06", "LineCode1", "GR"), 1)), rv, R.layout.stoplist_item, 2, jp);
        // A new holder is needed because this adapter inflates a different layout.
        h = fav.onCreateViewHolder(parent, 1);
        fav.onBindViewHolder(h, 0);
        assertEquals(color(R.color.greenway), bg(h.itemView.findViewById(R.id.mainhead)));

        // train rows: the train's Line colour; no destination and no minutes hide the time
        AlertBoxAdapter aba = new AlertBoxAdapter(c, new ArrayList<>(asList(
                map("LocationCode", "A01", "Line", "OR", "DestinationCode", "D13", "LocationName", "M", "DestinationName", "N", "Min", "BRD"),
                map("LocationCode", "A01", "Line", "YL", "DestinationCode", "null", "Min", ""))), "login", null, jp, 127);
        AlertBoxAdapter.ViewHolder t = aba.onCreateViewHolder(parent, 0);
        View v = t.itemView;
        // The first row's Min is "BRD", which is not a number, yet the time view stays visible.
        aba.onBindViewHolder(t, 0);
        assertEquals(color(R.color.orange), bg(v.findViewById(R.id.line)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ptime).getVisibility());
        // Binding the same holder to the second row checks that colour, text and visibility are
        // reset for a recycled view.
        aba.onBindViewHolder(t, 1);
        assertEquals(color(R.color.yellowway), bg(v.findViewById(R.id.line)));
        // DestinationCode is the text "null" and Min is empty, so the description falls back to
        // this message.
        assertEquals("No predictions found", ((TextView) v.findViewById(R.id.descr)).getText().toString());
        assertEquals(View.GONE + " " + View.GONE, v.findViewById(R.id.ptime).getVisibility() + " " + v.findViewById(R.id.mnt).getVisibility());
    }

    @Test
    public void mapTakesLastKnownLineColourAndKeepsMissingValues() {
        MainActivity.HMTP = map("LineCode", "BL");
        final MetroTrainStation m = Robolectric.buildActivity(MetroTrainStation.class, new Intent(c, MetroTrainStation.class)).setup().get();
        // Replacing the list only after the activity has set it keeps the activity's own result
        // from taking its place.
        waitFor(() -> m.selectedList != null);
        m.selectedList = new ArrayList<>(asList(
                map("Name", "One", "LineCode1", "BL", "Lat", 38.9, "Lon", -77.0, "Code", "X1"),
                map("DirectionText", " Two ", "Name", "Ignored", "LineCode1", "GR", "Lat", 38.8, "Lon", -77.1),
                map("StopName", "Three", "LineCode1", "XX")));
        ((TabLayout) m.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Runs the pending main-looper tasks so the map page is built and drawn.
        idle();
        GoogleMap map = googleMap(((ViewPager) m.findViewById(R.id.pager)).getChildAt(1));
        List<Marker> mk = map.getMarkers();
        // title: DirectionText, then Name, then StopName; a station without Code keeps the one before's snippet
        assertEquals("3 Two Three Station # : X1(One)", mk.size() + " " + mk.get(1).getTitle() + " " + mk.get(2).getTitle() + " " + mk.get(2).getSnippet());
        // The rows' LineCode1 values run BL, GR, XX; XX has no colour, so the last known code, GR,
        // sets the polyline green rather than the BL of HMTP.
        assertEquals(color(R.color.greenway), map.getPolylines().get(0).getColor());
    }

    @Test
    public void mapLeavesOutStationsBeforeTheFirstPositionAndNamelessCodes() {
        MainActivity.HMTP = map("LineCode", "BL");
        final MetroTrainStation m = Robolectric.buildActivity(MetroTrainStation.class, new Intent(c, MetroTrainStation.class)).setup().get();
        waitFor(() -> m.selectedList != null);
        // The first row has no Lat or Lon and comes before any row that has them.
        m.selectedList = new ArrayList<>(asList(map("Name", "One", "Code", "X1"),
                map("Name", "Two", "Lat", 38.9, "Lon", -77.0, "Code", "X2"),
                map("StopName", "Three", "Lat", 38.8, "Lon", -77.1, "Code", "X3")));
        ((TabLayout) m.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        GoogleMap map = googleMap(((ViewPager) m.findViewById(R.id.pager)).getChildAt(1));
        // a station without Lat/Lon before any with them is not drawn; a Code without Name shows alone
        List<Marker> mk = map.getMarkers();
        // Two markers are drawn. The third row's snippet is "Station # : X3" without a
        // parenthesised name, because that row has StopName but no Name.
        assertEquals("2 Two Three Station # : X3", mk.size() + " " + mk.get(0).getTitle() + " " + mk.get(1).getTitle() + " " + mk.get(1).getSnippet());
        // Only the two positioned rows become points of the line.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }
}
