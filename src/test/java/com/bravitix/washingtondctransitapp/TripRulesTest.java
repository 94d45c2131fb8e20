package com.bravitix.washingtondctransitapp;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static com.bravitix.washingtondctransitapp.TripPlanTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
        HashMap<String, Object> bad = new HashMap<>();
        bad.put("RouteID", "ZZ"); bad.put("DirectionText", "ZZ");
        a.menuItemsWiS.add(bad);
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
}
