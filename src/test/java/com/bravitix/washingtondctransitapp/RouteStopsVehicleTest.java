/*
 * Drives the route, stop, prediction, vehicle-map, stop-search and favourites screens under
 * Robolectric, and checks what they show against the fixed server answers that AppTest sets up.
 * The static helpers tap, dialog, stop, predictions and tab are the shared steps. A test builds an
 * activity, waits for its RecyclerView or dialog to fill, taps rows by their text, and builds the
 * next activity from the Intent the screen started. StopRulesTest imports these helpers
 * statically. Some checks read static state the app keeps, such as StopListFragment.search_bar and
 * MainActivity.tagList.
 */
package com.bravitix.washingtondctransitapp;

import android.app.ProgressDialog;
import android.content.*;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bravitix.washingtondctransitapp.view.activity.*;
import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A route's stops, bus predictions, the vehicle map, stop search and recents, favourite stops. */
public class RouteStopsVehicleTest extends AppTest {

    /** Clicks the clickable ancestor of the first shown text starting with text. */
    static boolean tap(View v, String text) {
        // A RecyclerView goes through lay before its children are walked, so the rows the loop
        // below visits are the ones laid out.
        if (v instanceof RecyclerView) lay(v);
        // A match needs a shown view whose trimmed text starts with text, so "SOUTH" matches
        // "SOUTH - ARCHIVES" and a hidden row with the same words is skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().startsWith(text)) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            // The result of performClick is returned, true when a listener ran, which callers
            // assert.
            return v.performClick();
        }
        // Children are searched depth-first in child order, and the search stops at the first
        // match, so the earliest row in the layout wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        // False means nothing shown starts with text, which lets callers assertTrue the tap.
        return false;
    }

    /** The latest dialog's views once it shows (not a "Loading" one). */
    static View dialog() {
        // A ProgressDialog is skipped, so a loading spinner shown before data arrives is not taken
        // for the choice or message dialog being waited for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The decor view is returned after lay, so texts and tap see the dialog's rows.
        return lay(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** What StopListAdapter sends for a stop row. */
    static Intent stop(String id) {
        // For example, stop("1002310") gives mode "STL" and details {"StopID":"1002310"}, with no
        // other stop fields.
        return new Intent().putExtra("mode", "STL").putExtra("details", "{\"StopID\":\"" + id + "\"}");
    }

    /**
     * Builds Predictions from the given Intent, waits until its list holds at least one row, then
     * lays out the whole window so rows can be read and clicked.
     */
    static Predictions predictions(Intent i) {
        Predictions p = Robolectric.buildActivity(Predictions.class, i).setup().get();
        RecyclerView rv = p.findViewById(R.id.rv_allnotify);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        lay(p.getWindow().getDecorView());
        return p;
    }

    /** Opens a MainActivity tab; returns the fragment's view. */
    static View tab(MainActivity m, int id) {
        // The tab is clicked, queued main-thread work runs through idle, and the view of whichever
        // fragment now fills fragment_container is returned.
        m.findViewById(id).performClick();
        idle();
        return m.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void routeStops() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = m.findViewById(R.id.notification_recycle);
        // More than eight rows means the route list has loaded, so the row starting with "70" can
        // be tapped.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 8);
        assertTrue(tap(home, "70"));
        // StopActivity is built from the Intent that MainActivity started, as a real tap would
        // launch it.
        StopActivity s = Robolectric.buildActivity(StopActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // The direction chooser lists both directions of route 70; the pattern accepts the two
        // lines in either order.
        assertTrue(texts(dialog()).matches("(SOUTH - ARCHIVES\n|NORTH - SILVER SPRING STATION\n){2}"));
        assertTrue(tap(dialog(), "SOUTH"));
        RecyclerView rv = s.findViewById(R.id.notification_recycle);
        assertTrue(texts(lay(rv)).startsWith("Stop # : 6000950\nSILVER SPRING TRANSIT CENTER\nStop # : 1003581"));
        // Reopening the direction dialog and picking NORTH replaces the list, which then starts
        // with stop 1001190.
        s.findViewById(R.id.rl_direction).performClick();
        assertTrue(tap(dialog(), "NORTH"));
        assertTrue(texts(lay(rv)).startsWith("Stop # : 1001190"));
        // rl_notification shows the search bar. Typing "georgia" filters the NORTH list to three
        // stops.
        s.findViewById(R.id.rl_notification).performClick();
        assertEquals(View.VISIBLE, StopListFragment.search_bar.getVisibility());
        StopListFragment.route_search.setText("georgia");
        assertEquals(3, rv.getAdapter().getItemCount());
        ((TabLayout) s.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // The map tab's fragment is second in the manager. Its mGoogleMap holds six markers here,
        // and the last marker's snippet marks the end point.
        GoogleMap map = (GoogleMap) field(s.getSupportFragmentManager().getFragments().get(1), "mGoogleMap");
        assertEquals(6, map.getMarkers().size());
        assertEquals("Stop ID : 6000950 :- End Point", map.getMarkers().get(5).getSnippet());
    }

    @Test
    public void busPredictions() throws Exception {
        // Mode "busway" with a RouteID opens StopActivity for route S2, which first offers its
        // directions.
        StopActivity s = Robolectric.buildActivity(StopActivity.class, new Intent().putExtra("mode", "busway")
                .putExtra("details", "{\"RouteID\":\"S2\"}")).setup().get();
        assertTrue(tap(dialog(), "NORTH"));
        assertTrue(tap(s.findViewById(R.id.notification_recycle), "Stop # : 1002310"));
        // Tapping the row for stop 1002310 starts Predictions, built here from that Intent.
        Predictions p = predictions(shadowOf(s).getNextStartedActivity());
        String t = texts(p.getWindow().getDecorView());
        // In the pattern, (?s) lets .* cross lines. \d+ then "min" accepts any minute count the
        // prediction carries.
        assertTrue(t, t.matches("(?s).*16TH ST NW \\+ U ST NW\n.*\nS2\nNorth to Silver Spring Station\n\\d+\nmin\n.*"));
        // The current adapter object is kept so that a refresh can be detected as a new instance.
        Object first = field(p, "mNotificatonAdapter");
        // Advancing the main looper by 60 seconds lets the screen's periodic reload run and
        // replace mNotificatonAdapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> field(p, "mNotificatonAdapter") != first);
        p.findViewById(R.id.rno).performClick();
        assertTrue(texts(dialog()).startsWith("S2\nNorth to Silver Spring Station\n"));
        ((RecyclerView) lay(p.findViewById(R.id.rv_allnotify))).getChildAt(0).findViewById(R.id.rlocation).performClick();
        assertEquals(MapsActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehicleOnMap() throws Exception {
        Predictions p = predictions(stop("1002310"));
        ((RecyclerView) p.findViewById(R.id.rv_allnotify)).getChildAt(0).findViewById(R.id.rlocation).performClick();
        ActivityController<MapsActivity> c = Robolectric.buildActivity(MapsActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        MapsActivity a = c.get();
        // Two markers are expected: the stop first, titled by its name, and the vehicle second.
        waitFor(() -> field(a, "mMap") != null && ((GoogleMap) field(a, "mMap")).getMarkers().size() == 2);
        GoogleMap map = (GoogleMap) field(a, "mMap");
        assertEquals("16TH ST NW + U ST NW", map.getMarkers().get(0).getTitle());
        Object bus = map.getMarkers().get(1);
        // After 21 seconds of looper time the map has polled again. The vehicle marker is a new
        // object, and the count stays at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1) != bus);
        // gone other than by Back (finished, rotated), the screen polls no more
        c.pause().stop().destroy();
        // hasCallbacks shows that mHandlerTask is no longer queued on mHandler once the activity
        // is destroyed.
        assertFalse(((Handler) field(a, "mHandler")).hasCallbacks((Runnable) field(a, "mHandlerTask")));
    }

    @Test
    public void stopSearchAndRecents() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View f = tab(m, R.id.tab_stopsearch);
        f.findViewById(R.id.stopbtn).performClick();
        // An empty field on stopbtn gives a message dialog instead of a search.
        assertTrue(texts(dialog()).contains("Please enter stop number"));
        for (String id : new String[]{"6000950", "1002310", "6000950"}) { // a stop searched again is listed once, first
            ((EditText) f.findViewById(R.id.route_search)).setText(id);
            f.findViewById(R.id.stopbtn).performClick();
            // Each search starts an activity. Waiting for it, and consuming it with
            // getNextStartedActivity, makes each search finish before the next is typed.
            waitFor(() -> shadowOf(m).getNextStartedActivity() != null);
        }
        RecyclerView rv = f.findViewById(R.id.notification_recycle);
        // After searching 6000950, 1002310 and 6000950 again, the repeat is moved to the top,
        // giving two rows.
        assertEquals("Stop # : 6000950\nSILVER SPRING TRANSIT CENTER\nStop # : 1002310\n16TH ST NW + U ST NW\n", texts(lay(rv)));
        // The clock icon on the first row deletes that recent, leaving only 1002310.
        rv.getChildAt(0).findViewById(R.id.clock).performClick();
        assertEquals("Stop # : 1002310\n16TH ST NW + U ST NW\n", texts(lay(rv)));
        rv.getChildAt(0).performClick();
        // Clicking the remaining row opens Predictions for stop 1002310, which lists route S2
        // northbound.
        assertTrue(texts(predictions(shadowOf(m).getNextStartedActivity()).getWindow().getDecorView()).contains("S2\nNorth to"));
    }

    @Test
    public void favouriteStops() {
        // fav on each Predictions screen saves that stop. The one saved later, 6000950, is listed
        // first.
        predictions(stop("1002310")).findViewById(R.id.fav).performClick();
        predictions(stop("6000950")).findViewById(R.id.fav).performClick();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View f = tab(m, R.id.tab_favourites);
        RecyclerView rv = f.findViewById(R.id.notification_recycle);
        assertEquals("Stop # : 6000950\nStop # : 1002310\n", texts(lay(rv)));
        // The static MainActivity.tagList keeps the favourite ids in the same order as the list.
        assertEquals("[6000950, 1002310]", MainActivity.tagList.toString());
        rv.getChildAt(1).performClick();
        // The second row, 1002310, opens with its own StopID in the details JSON.
        assertTrue(shadowOf(m).getNextStartedActivity().getStringExtra("details").contains("\"StopID\":\"1002310\""));
        // The clock icon removes a favourite from both the list and tagList. Removing the last one
        // leaves the "No favourite stops" text.
        rv.getChildAt(0).findViewById(R.id.clock).performClick();
        assertEquals("Stop # : 1002310\n", texts(lay(rv)));
        assertEquals("[1002310]", MainActivity.tagList.toString());
        rv.getChildAt(0).findViewById(R.id.clock).performClick();
        assertEquals("No favourite stops\n", texts(f));
    }
}
