/*
 * Exercises the trip planner tab, saved trip plans with their map, predictions and delete, and
 * reminder alarms. In the tab, the route, direction, from stop and to stop are chosen from an
 * options dialog, then a date picker and a time picker save the plan. options, rows and tap all
 * work on the latest dialog's rv_options list. Saved plans and reminders are also written directly
 * through JsonPost, then read back through TripPlans and the alarm manager's shadow. TripRulesTest
 * imports these helpers statically.
 */
package com.bravitix.washingtondctransitapp;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.*;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The trip planner tab, saved trip plans with their map and predictions, reminders. */
public class TripPlanTest extends AppTest {

    /** Rows of the options dialog on top (Utils.alertBoxOptions). */
    static RecyclerView options() { return lay((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_options)); }

    /**
     * Returns "" when the latest dialog has no rv_options list, such as a message dialog, so
     * waitFor can keep polling the text.
     */
    static String rows() { RecyclerView rv = options(); return rv == null ? "" : texts(rv); }

    /**
     * Rows are counted from 0 in list order, and the row's tv_countryName view receives the click.
     */
    static void tap(int row) { options().getChildAt(row).findViewById(R.id.tv_countryName).performClick(); }

    /** MainActivity with the routes loaded and the TripPlanner tab open. */
    static MainActivity planner() {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty menuItemsWiS means the route list has arrived before the planner tab opens.
        waitFor(() -> a.menuItemsWiS.size() > 0);
        a.findViewById(R.id.tab_tripplanner).performClick();
        idle();
        return a;
    }

    static void pickDateTime(int y, int m, int d) {
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set and confirmed, which brings up the time picker. The time is always
        // 09:05, as the saved row shows.
        dp.updateDate(y, m, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(9, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        // MONTH is zero-based and nothing is padded: the fifth day of the first month of year Y
        // gives "Y-0-5". This is the form plan rows show.
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void planTripFromTheTripPlannerTab() {
        MainActivity a = planner();
        a.findViewById(R.id.route).performClick();
        // The first route is chosen. Once its directions load, the first direction is chosen too.
        tap(0);
        waitFor(() -> rows().contains("SILVER SPRING STATION"));
        tap(0);
        a.findViewById(R.id.from).performClick();
        // From takes the second stop, so To then offers stops starting at GEORGIA AVE NW + HOWARD
        // PL NW.
        tap(1);
        a.findViewById(R.id.to).performClick();
        assertTrue(rows(), rows().startsWith("GEORGIA AVE NW + HOWARD PL NW\n"));
        tap(0);
        // Choosing To shows rl_direction, and a dialog asks for a plan date.
        assertEquals(View.VISIBLE, a.rl_direction.getVisibility());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please select plan date from calendar"));

        a.rl_direction.performClick();
        Calendar c = Calendar.getInstance();
        // Picking today at 09:05 saves the plan, which a toast confirms.
        pickDateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertEquals("Trip plan saved", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_plans).performClick();
        TripPlans tp = Robolectric.buildActivity(TripPlans.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The saved row shows direction, from stop, to stop, date and time, then the Predictions
        // label.
        assertEquals("NORTH\n7TH ST NW + H ST NW\nGEORGIA AVE NW + HOWARD PL NW\n" + today() + " 09:05\nPredictions\n",
                texts(lay((RecyclerView) tp.findViewById(R.id.rv_allnotify))));
    }

    @Test
    public void savedPlansMapPredictionsDelete() throws Exception {
        JsonPost jp = new JsonPost(RuntimeEnvironment.getApplication());
        // Two plans are stored that differ only in date, today and an earlier one. Only today's
        // shows in the list below.
        for (String date : new String[]{today(), "1999-0-1"})
            jp.insertTripPlan(map("route_tag", "70", "Direction", "NORTH", "direction_tag", "70_0", "from_stop_title", "7TH ST NW + H ST NW",
                    "from_stop_tag", "1001467", "from_lat", "38.89952", "from_long", "-77.02193", "to_stop_title", "UPSHUR",
                    "to_lat", "38.94181", "to_long", "-77.02541", "plan_date", date, "plan_time", "08:15"), 0);
        TripPlans plans = Robolectric.buildActivity(TripPlans.class).setup().get();
        RecyclerView rv = lay((RecyclerView) plans.findViewById(R.id.rv_allnotify));
        assertEquals("NORTH\n7TH ST NW + H ST NW\nUPSHUR\n" + today() + " 08:15\nPredictions\n", texts(rv));

        rv.getChildAt(0).findViewById(R.id.rlocation).performClick();
        // rlocation opens MapsTripPlan, built from the started Intent. It marks the from stop as
        // the starting point and the to stop by title.
        MapsTripPlan mp = Robolectric.buildActivity(MapsTripPlan.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        final GoogleMap map = (GoogleMap) field(mp, "mMap");
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("7TH ST NW + H ST NW Starting Point", map.getMarkers().get(0).getTitle());
        assertEquals("UPSHUR", map.getMarkers().get(1).getTitle());
        assertEquals(6, map.getPolylines().get(0).getPoints().size());

        // The predictions button opens Predictions for the plan's from stop.
        rv.getChildAt(0).findViewById(R.id.predictions).performClick();
        Predictions pr = Robolectric.buildActivity(Predictions.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        final RecyclerView prv = pr.findViewById(R.id.rv_allnotify);
        waitFor(() -> prv.getAdapter() != null && prv.getAdapter().getItemCount() > 0);
        assertTrue(texts(pr.getWindow().getDecorView()).contains("7TH ST NW + H ST NW\n"));
        assertTrue(texts(lay(prv)).contains("North to Silver Spring Station"));

        // Delete asks for confirmation. tv_ok then removes the only row, hiding the list and
        // showing tv_placeholder.
        rv.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Are you sure you want to delete this row?"));
        d.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tv_placeholder).getVisibility());
    }

    /** A reminder starting at c's minute and ending half an hour later, in the forms the reminder rows keep. */
    static HashMap<String, Object> reminder(Calendar c, String message) {
        // "hh:mm a" in Locale.US gives forms like "09:05 AM". The dates below use today's unpadded
        // zero-based month form.
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
        // The clone keeps c unchanged. Calendar.add rolls over the day, so a start of 11:45 PM
        // gives an end of 12:15 AM on the next date.
        Calendar end = (Calendar) c.clone();
        end.add(Calendar.MINUTE, 30);
        HashMap<String, Object> r = new HashMap<>();
        r.put("start_d", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH));
        r.put("start_t", time.format(c.getTime()));
        r.put("end_d", end.get(Calendar.YEAR) + "-" + end.get(Calendar.MONTH) + "-" + end.get(Calendar.DAY_OF_MONTH));
        r.put("end_t", time.format(end.getTime()));
        r.put("message", message);
        return r;
    }

    /** Fires the alarm set for c's minute through its own PendingIntent; returns the text of the notification shown. */
    static String fire(ShadowAlarmManager am, Calendar c) throws Exception {
        // Trigger times are compared by whole minutes since the epoch.
        long minute = c.getTimeInMillis() / 60000;
        while (System.currentTimeMillis() / 60000 < minute) Thread.sleep(200); // the alarm's minute has come
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
            if (a.getTriggerAtMs() / 60000 == minute) a.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 6 is read after idle. Both reminders are read from that id, so
        // it holds the latest message posted.
        return shadowOf(shadowOf(nm).getNotification(6)).getContentText().toString();
    }

    @Test
    public void eachReminderPostsItsOwnMessage() throws Exception {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) > 50) now.add(Calendar.MINUTE, 1); // room to fire before the minute turns
        Calendar next = (Calendar) now.clone();
        // next is one minute later, so the two start alarms fall in different minutes and fire
        // sends each one alone.
        next.add(Calendar.MINUTE, 1);
        JsonPost jp = new JsonPost(RuntimeEnvironment.getApplication());
        jp.updateReminder(reminder(now, "Take the 70 at Georgia Ave"), 0);
        jp.updateReminder(reminder(next, "Take the S2 at 16th St"), 0);
        ShadowAlarmManager am = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(4, am.getScheduledAlarms().size()); // a start and an end alarm each
        // Fired in order, each reminder yields its own message, so the second did not overwrite
        // the first one's text.
        assertEquals("Take the 70 at Georgia Ave", fire(am, now));
        assertEquals("Take the S2 at 16th St", fire(am, next));
    }
}
