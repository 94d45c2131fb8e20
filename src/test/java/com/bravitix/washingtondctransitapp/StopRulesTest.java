/*
 * Checks edge rules of the route, stop and vehicle screens by handing hand-written JSON straight
 * to the listener of a screen's JsonPost, so each case needs no server answer. reply turns the
 * JSON into the map form the app's listener takes, marks it a success and calls the stored
 * MyListener. The tests find the screen's JsonPost through field, send one or more replies, then
 * read the dialog, list or map the reply produced. RouteStopsVehicleTest's tap and dialog helpers
 * drive the dialogs.
 */
package com.bravitix.washingtondctransitapp;

import android.content.*;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.json.*;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.view.activity.*;
import com.bravitix.washingtondctransitapp.view.fragment.StopSearch;
import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static com.bravitix.washingtondctransitapp.RouteStopsVehicleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules of routes, stops and predictions: directions of jRouteDetails, the vehicle id match, a stop list's own mode. */
public class StopRulesTest extends AppTest {

    /** Hands json to jp's listener the way doOperation does. */
    static void reply(JsonPost jp, String json, int mode) throws Exception {
        // org.json accepts the single-quoted strings used in these tests. JsonHelper turns the
        // parsed object into the HashMap the listener receives.
        HashMap<String, Object> m = new JsonHelper().getMapData(new JSONObject(json));
        // The status key is set to "success", and the source "live" is passed with the given mode.
        m.put("status", "success");
        ((MyListener) field(jp, "ml")).callback(m, "live", mode);
    }

    @Test
    public void directionsOfRouteDetails() throws Exception {
        StopActivity s = Robolectric.buildActivity(StopActivity.class, new Intent().putExtra("mode", "busway")
                .putExtra("details", "{\"RouteID\":\"X9\"}")).setup().get();
        // The first fragment's JsonPost is read by reflection, so replies can be injected without
        // a request.
        JsonPost jp = (JsonPost) field(s.getSupportFragmentManager().getFragments().get(0), "jp");
        // Direction1 null (JSON null arrives as "null"): only Direction0 is offered
        reply(jp, "{'Direction0':{'DirectionText':'EAST','TripHeadsign':'DOWNTOWN','Stops':[{'StopID':'11'},{'StopID':'12'}]},'Direction1':null}", 4);
        // Each direction is offered as "DirectionText - TripHeadsign", one per line.
        assertEquals("EAST - DOWNTOWN\n", texts(dialog()));
        assertTrue(tap(dialog(), "EAST"));
        RecyclerView rv = s.findViewById(R.id.notification_recycle);
        assertEquals("Stop # : 11\nStop # : 12\n", texts(lay(rv)));
        // With both directions null, a "No schedule found" message is shown instead of a chooser.
        reply(jp, "{'Direction0':null,'Direction1':null}", 4);
        assertTrue(texts(dialog()).startsWith("No schedule found for this way"));
        // a direction without stops says so and keeps the list
        reply(jp, "{'Direction0':{'DirectionText':'WEST','TripHeadsign':'UPTOWN','Stops':[]},'Direction1':null}", 4);
        assertTrue(tap(dialog(), "WEST - UPTOWN"));
        assertTrue(texts(dialog()).startsWith("No Predictions found."));
        // Two rows remain: stops 11 and 12 from the first reply were not replaced by the empty
        // direction.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void eachStopListKeepsItsMode() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonPost jp = new JsonPost(m);
        // The recents adapter is built first, and a second adapter with another layout and mode
        // shares the same JsonPost.
        StopListAdapter recents = new StopListAdapter(m, Arrays.asList(new GlobalModel(map("StopID", "1002310"), 1)), new RecyclerView(m), R.layout.stoplist_item, 3, jp);
        new StopListAdapter(m, new ArrayList<GlobalModel>(), new RecyclerView(m), R.layout.train_list_item, 5, jp); // a line's stations, opened meanwhile
        // a recents row made afterwards is still a recents row: it opens its stop and its icon deletes it
        RecyclerView.ViewHolder h = recents.onCreateViewHolder(new FrameLayout(m), 1);
        recents.onBindViewHolder(h, 0);
        assertTrue(h.itemView.performClick());
        // The recents row starts predictions in "STL" mode, the shape that stop builds in
        // RouteStopsVehicleTest.
        assertEquals("STL", shadowOf(m).getNextStartedActivity().getStringExtra("mode"));
        assertTrue(h.itemView.findViewById(R.id.clock).hasOnClickListeners());
    }

    @Test
    public void mapLeavesOutStopsBeforeTheFirstPosition() throws Exception {
        StopActivity s = Robolectric.buildActivity(StopActivity.class, new Intent().putExtra("mode", "busway")
                .putExtra("details", "{\"RouteID\":\"X9\"}")).setup().get();
        JsonPost jp = (JsonPost) field(s.getSupportFragmentManager().getFragments().get(0), "jp");
        // Stop 11 carries no Lat or Lon. Stops 12 and 13 do.
        reply(jp, "{'Direction0':{'DirectionText':'EAST','TripHeadsign':'DOWNTOWN','Stops':[{'StopID':'11'},"
                + "{'StopID':'12','Lat':38.9,'Lon':-77.0},{'StopID':'13','Lat':38.8,'Lon':-77.1}]},'Direction1':null}", 4);
        assertTrue(tap(dialog(), "EAST"));
        ((TabLayout) s.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        GoogleMap map = (GoogleMap) field(s.getSupportFragmentManager().getFragments().get(1), "mGoogleMap");
        // stop 11 has no Lat/Lon and nothing before it has: it is not drawn
        assertEquals(2, map.getMarkers().size());
        // The last drawn marker, stop 13, is the end point. The polyline joins only the two placed
        // stops.
        assertEquals("Stop ID : 13 :- End Point", map.getMarkers().get(1).getSnippet());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }

    /** A host that takes StopSearch's own listener only. */
    static class SearchHost extends ContextWrapper implements StopSearch.OnFragmentInteractionListener {
        /**
         * Wrapping the application context lets the host be passed to onAttach as a Context while
         * implementing only StopSearch's listener.
         */
        SearchHost() { super(RuntimeEnvironment.getApplication()); }
        @Override public void OnFragmentInteractionStopSearch(Uri uri) { }
    }

    @Test
    public void stopSearchAttachesToAHostOfItsOwnListener() throws Exception {
        StopSearch f = new StopSearch();
        SearchHost host = new SearchHost();
        f.onAttach(host);
        // Calling onAttach directly with this host must store the host itself as mListener.
        assertSame(host, field(f, "mListener"));
    }

    static void feed(MapsActivity a, String xml) throws Exception {
        // The XML goes into a JSON "data" field and is handed to the activity's jp with mode 18.
        reply(a.jp, new JSONObject().put("data", xml).toString(), 18);
    }

    @Test
    public void vehicleIdMatch() throws Exception {
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class, new Intent().putExtra("details",
                "{\"vehicle\":\" ab12 \",\"seconds\":\"60\",\"RouteID\":\"NONE\",\"Lat\":38.9,\"Lon\":-77.0,\"stopTitle\":\"MY STOP\"}")).setup().get();
        waitFor(() -> field(a, "mMap") != null);
        GoogleMap map = (GoogleMap) field(a, "mMap");
        // only the vehicle whose id matches (trimmed, any case) is drawn beside the stop
        feed(a, "<body><vehicle id='AB1' Lat='1' Lon='2'/><vehicle id='AB12' Lat='38.95' Lon='-77'/><lastTime/></body>");
        // Trimmed and compared without case, " ab12 " equals AB12, while AB1 is only a prefix and
        // is skipped. That leaves the stop marker and one vehicle at latitude 38.95.
        assertEquals(2, map.getMarkers().size());
        assertEquals(38.95, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        // a poll without it leaves it
        feed(a, "<body><vehicle id='99' Lat='1' Lon='2'/></body>");
        // The stop marker stays first and keeps its title.
        assertEquals("MY STOP", map.getMarkers().get(0).getTitle());
        assertEquals(38.95, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(2, map.getMarkers().size());
    }
}
