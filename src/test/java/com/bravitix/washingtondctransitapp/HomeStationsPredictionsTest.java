/*
 * Tests the home list of lines and bus routes, the stations screen of a line and the predictions
 * screen of a station, each opened from the intent the previous screen's tap started. home,
 * redLine and metroCenter chain together: each calls the one before it, then waits for the
 * network-fed data its caller needs. Row texts and counts come from the replacement servers set up
 * in AppTest. The predictions test clears MainActivity.tagList to mimic a fresh app start, and
 * uses reflection on the HTTP client to find out when the opening requests have finished before it
 * checks the periodic refresh.
 */
package com.bravitix.washingtondctransitapp;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.bravitix.washingtondctransitapp.controller.utils.ServiceGenerator;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home list, a line's stations, a station's train predictions. */
public class HomeStationsPredictionsTest extends AppTest {

    static String rows(RecyclerView rv) {
        // Laying out first makes the RecyclerView create its row views, because texts reads only
        // children that exist.
        return texts(lay(rv));
    }

    /** The GoogleMap of the map tab's MapView. */
    static GoogleMap googleMap(View page) {
        // The callback delivers the map later, on the main looper; a one-element array holds it
        // because the lambda can only capture effectively final locals, and waitFor idles the
        // looper until it is set.
        final GoogleMap[] g = new GoogleMap[1];
        ((MapView) page.findViewById(R.id.map)).getMapAsync(x -> g[0] = x);
        waitFor(() -> g[0] != null);
        return g[0];
    }

    static MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.notification_recycle);
        // The list loads asynchronously; 11 rows is the full count this test expects from the
        // servers. The layout after the wait lets callers reach rows through getChildAt.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        lay(rv);
        return a;
    }

    /** Home, then a tap on its first row (the Red line). */
    static MetroTrainStation redLine() {
        MainActivity a = home();
        ((RecyclerView) a.findViewById(R.id.notification_recycle)).getChildAt(0).performClick();
        final MetroTrainStation m = Robolectric.buildActivity(MetroTrainStation.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // selectedList is non-null once the line's stations have loaded.
        waitFor(() -> m.selectedList != null);
        return m;
    }

    @Test
    public void homeListsLinesAndRoutesAndSearchFilters() {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.notification_recycle);
        String all = rows(rv);
        assertTrue(all, all.startsWith("RD\nRed Line\nOR\nOrange Line\n") && all.contains("70\n SILVER SPRING STA \n") && all.contains("52\n"));
        EditText search = a.findViewById(R.id.route_search);
        search.setText("silver");
        // "silver" matches both "Silver Line" and "SILVER SPRING STA", so the filter ignores case
        // and checks both texts of a row; emptying the search restores the full list.
        assertEquals("SV\nSilver Line\n70\n SILVER SPRING STA \nS2\n SILVER SPRING STA \n", rows(rv));
        search.setText("");
        assertEquals(all, rows(rv));
    }

    @Test
    public void lineShowsStationsSearchAndMap() {
        final MetroTrainStation m = redLine();
        assertEquals("RD (Red Line)", ((TextView) m.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = m.findViewById(R.id.pager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.notification_recycle);
        String all = rows(list);
        // The Red line has 8 stations, from Shady Grove to Glenmont, and each row is headed in the
        // line's colour.
        assertTrue(all, all.startsWith("A15\nShady Grove\nA09\nBethesda\n") && all.endsWith("B11\nGlenmont\n") && list.getChildCount() == 8);
        assertEquals(m.getResources().getColor(R.color.redway), bg(list.getChildAt(0).findViewById(R.id.mainhead)));

        m.findViewById(R.id.rl_notification).performClick();
        EditText search = pager.getChildAt(0).findViewById(R.id.route_search);
        search.setText("metro");
        assertEquals("A01\nMetro Center\n", rows(list));
        search.setText("");
        assertEquals(all, rows(list));

        ((TabLayout) m.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling lets the tab selection move the pager to page 1, the map page.
        idle();
        assertEquals(1, pager.getCurrentItem());
        GoogleMap map = googleMap(pager.getChildAt(1));
        // The map has one marker for each of the 8 stations in the list, and its line is drawn in
        // the same colour.
        assertEquals(8, map.getMarkers().size());
        assertEquals(m.getResources().getColor(R.color.redway), map.getPolylines().get(0).getColor());
    }

    /** Home, the Red line, then its fourth station (Metro Center). */
    static Predictions metroCenter() {
        MetroTrainStation m = redLine();
        RecyclerView list = ((ViewPager) m.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.notification_recycle);
        lay(list);
        // Index 3 is the fourth station row, Metro Center.
        list.getChildAt(3).performClick();
        return Robolectric.buildActivity(Predictions.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    static String star(Predictions p) {
        // The fav view is visible only while the station is not starred; fav_sel is the view that
        // removes the star.
        return p.findViewById(R.id.fav).getVisibility() == View.VISIBLE ? "unset" : "set";
    }

    @Test
    public void stationShowsTrainsRefreshesAndKeepsTheStar() throws Exception {
        MainActivity.tagList = null; // a fresh start of the app
        final Predictions p = metroCenter();
        final RecyclerView trains = p.findViewById(R.id.rv_allnotify);
        waitFor(() -> trains.getAdapter() != null);
        assertEquals("Metro Center", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        String t = rows(trains);
        assertTrue(t, t.contains("A01\nMetro Center :-Towards Shady Grove(A15) Station") && t.contains("Towards Glenmont(B11) Station"));

        // once the opening requests have answered, the next one is the minute's refresh
        Field f = ServiceGenerator.class.getDeclaredField("httpClient");
        f.setAccessible(true);
        // No running calls means the opening requests have answered; advancing the looper clock 61
        // seconds then fires the minute's refresh, and a new adapter object, checked by reference,
        // shows that its reply has arrived.
        waitFor(() -> ((OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0);
        idle();
        final Object shown = field(p, "mNotificatonAdapter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> field(p, "mNotificatonAdapter") != shown);

        // starred, then opened again after the app starts anew: the star is set; one tap removes it
        p.findViewById(R.id.fav).performClick();
        assertEquals("set", star(p));
        p.onBackPressed();
        // Clearing tagList again means the star seen next must come from stored state rather than
        // from memory.
        MainActivity.tagList = null;
        Predictions q = metroCenter();
        assertEquals("set", star(q));
        q.findViewById(R.id.fav_sel).performClick();
        assertEquals("unset", star(q));
        // A third opening shows that the removal was stored too.
        assertEquals("unset", star(metroCenter()));
    }
}
