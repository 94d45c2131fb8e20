package com.bravitix.washingtondctransitapp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
        Field f = MainActivity.class.getDeclaredField("tripMap");
        f.setAccessible(true);
        Map<?, ?> t = (Map<?, ?>) f.get(a);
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
    public void planDateIsZeroBasedUnpaddedAsTripPlansAsks() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.rl_direction.performClick();
        assertEquals("Please select route first.", ShadowToast.getTextOfLatestToast());
        HashMap<String, Object> trip = new HashMap<>();
        trip.put("to_stop_title", "B");
        a.OnFragmentInteractionStopList(trip);
        a.rl_direction.performClick();
        pickDateTime(2027, 0, 5);
        assertEquals("2027-0-5 09:05", MainActivity.date + " " + MainActivity.Time);

        final List<Object> found = new ArrayList<>();
        JsonPost jp = new JsonPost(a);
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> m, String type, int mode) {
                for (HashMap<?, ?> p : (List<HashMap<?, ?>>) m.get("details")) found.add(p.get("plan_date") + " " + p.get("plan_time"));
            }
        });
        jp.getTripPLan("2027-01-05", 7);
        assertTrue(found.toString(), found.isEmpty());
        jp.getTripPLan("2027-0-5", 7);
        assertEquals("[2027-0-5 09:05]", found.toString());
    }

    static long at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void alarmTimesFromReminderAndUpdateReplacesThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        JsonPost jp = new JsonPost(ctx);
        HashMap<String, Object> r = new HashMap<>();
        r.put("start_d", "2027-0-5"); r.put("start_t", "11:45 PM");
        r.put("end_d", "2027-0-6"); r.put("end_t", "12:10 AM");
        jp.updateReminder(r, 0);
        ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
        assertEquals(2, alarms.size());
        assertEquals(at(2027, 0, 5, 23, 45), alarms.get(0).getTriggerAtMs() / 1000);
        assertEquals(at(2027, 0, 6, 0, 10), alarms.get(1).getTriggerAtMs() / 1000);

        // Same reminder again (its id and alarm ids are in the map now) with a later end.
        r.put("end_t", "12:40 AM");
        jp.updateReminder(r, 0);
        alarms = am.getScheduledAlarms();
        assertEquals(2, alarms.size());
        assertEquals(at(2027, 0, 6, 0, 40), alarms.get(1).getTriggerAtMs() / 1000);
        List<HashMap<String, Object>> back = jp.getReminderData("2027-0-6", null, 2);
        assertEquals(1, back.size());
        assertEquals("12:40 AM", back.get(0).get("end_t"));
    }
}
