package com.bravitix.washingtondctransitapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MapsTripPlan;
import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static com.bravitix.washingtondctransitapp.TripPlanTest.*;
import static org.junit.Assert.*;

/** The rules of the trip planner: directions in order, to-stops after from, an unknown route, leaving before the directions arrive, a lowercase direction tag. */
public class TripRulesTest extends AppTest {

    @Test
    public void routeConfigGivesDirectionsInOrderAndToStopsAfterFrom() throws Exception {
        MainActivity a = planner();
        a.findViewById(R.id.route).performClick();
        tap(0);
        waitFor(() -> rows().contains("SILVER SPRING STATION"));
        assertEquals("NORTH - SILVER SPRING STATION\nSOUTH - ARCHIVES\n", rows());
        tap(1);
        // SOUTH's stops in its own order (two are shared with NORTH), each shown by name.
        a.findViewById(R.id.from).performClick();
        assertEquals("SILVER SPRING TRANSIT CENTER\nGEORGIA AVE NW + MISSOURI AVE NW\nGEORGIA AVE NW + UPSHUR ST NW\n"
                + "GEORGIA AVE NW + HOWARD PL NW\n7TH ST NW + H ST NW\nPENNSYLVANIA AVE NW + 7TH ST NW\n", rows());
        tap(5);
        a.findViewById(R.id.to).performClick();
        assertEquals("Please select from location first.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.from).performClick();
        tap(2);
        a.findViewById(R.id.to).performClick();
        assertEquals("GEORGIA AVE NW + HOWARD PL NW\n7TH ST NW + H ST NW\nPENNSYLVANIA AVE NW + 7TH ST NW\n", rows());
        tap(0);
        Map<?, ?> t = (Map<?, ?>) field(a, "tripMap");
        assertEquals("70_1 1003128 38.94199 1002564", t.get("direction_tag") + " " + t.get("from_stop_tag") + " " + t.get("from_lat") + " " + t.get("to_stop_tag"));

        // A route the server does not know: no directions, the old stops gone.
        a.menuItemsWiS.add(map("RouteID", "ZZ", "DirectionText", "ZZ"));
        a.findViewById(R.id.route).performClick();
        final Dialog routes = ShadowDialog.getLatestDialog();
        tap(a.menuItemsWiS.size() - 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != routes && options() != null);
        assertEquals(0, options().getChildCount());
        a.findViewById(R.id.from).performClick();
        assertEquals("Please select route first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheDirectionsArrive() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the route is parsed as soon as it arrives
        MainActivity a = planner();
        Fragment planner = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        a.findViewById(R.id.route).performClick();
        tap(0);
        a.findViewById(R.id.tab_home).performClick();
        // the route's directions are parsed after the planner has gone, and nothing is offered
        waitFor(() -> field(planner, "itemDirections") != null && ((List<?>) field(planner, "itemDirections")).size() == 2);
        assertNull(planner.getActivity());
    }

    @Test
    public void lowercaseDirectionTagDrawsItsRoute() throws Exception {
        MapsTripPlan mp = Robolectric.buildActivity(MapsTripPlan.class, new Intent().putExtra("details", "{\"route_tag\":\"ZZ\","
                + "\"direction_tag\":\"ZZ_0\",\"from_lat\":\"38.9\",\"from_long\":\"-77.0\",\"from_stop_title\":\"A\","
                + "\"to_lat\":\"38.95\",\"to_long\":\"-77.02\",\"to_stop_title\":\"B\"}")).setup().get();
        waitFor(() -> field(mp, "xml") != null); // the server's answer for a route it does not know
        StopRulesTest.reply((JsonPost) field(mp, "jp"), new JSONObject().put("data", "<body><route tag=\"ZZ\"><stop tag=\"a\" Lat=\"38.9\" Lon=\"-77.0\"/>"
                + "<stop tag=\"b\" Lat=\"38.95\" Lon=\"-77.02\"/><direction tag=\"ZZ_0\"><stop tag=\"a\"/><stop tag=\"b\"/></direction></route></body>").toString(), 4);
        GoogleMap map = (GoogleMap) field(mp, "mMap");
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }
}
