package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and trip plans kept on the phone (JsonPost through DbManager). */
public class LocalStoreTest extends AppTest {

    View starOf(String state) { // Predictions of a bus stop, opened as StopListAdapter opens it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Predictions.class).putExtra("mode", "STL")
                .putExtra("details", "{\"StopID\":\"1001190\",\"Name\":\"GEORGIA AVE + BUCHANAN ST\",\"Lat\":38.94,\"Lon\":-77.02}");
        return Robolectric.buildActivity(Predictions.class, i).setup().get().findViewById(state.equals("on") ? R.id.fav_sel : R.id.fav);
    }

    @Test
    public void starredStopIsListedInFavouritesAndUnstarred() {
        starOf("off").performClick(); // insertFavourite(.., 49, "Stop")
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_favourites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView rv = f.findViewById(R.id.notification_recycle);
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000);
        assertEquals("Stop # : 1001190\nGEORGIA AVE + BUCHANAN ST\n", texts(rv));
        assertEquals(Arrays.asList("1001190"), MainActivity.tagList);
        assertEquals(View.VISIBLE, starOf("on").getVisibility()); // shown filled when opened again
        rv.getChildAt(0).findViewById(R.id.clock).performClick(); // deleteFavourite(.., 50, .., "Stop")
        assertEquals("No favourite stops", texts(f).trim());
        assertTrue(MainActivity.tagList.isEmpty());
    }

    final List<Object[]> got = new ArrayList<>();

    JsonPost store() {
        JsonPost jp = new JsonPost(RuntimeEnvironment.getApplication());
        jp.setOnEventListener((map, type, mode) -> got.add(new Object[]{map, type, mode}));
        return jp;
    }

    @SuppressWarnings("unchecked")
    Object last(String key) { return key == null ? got.get(got.size() - 1)[2] : ((HashMap<String, Object>) got.get(got.size() - 1)[0]).get(key); }

    @SuppressWarnings("unchecked")
    HashMap<String, Object> detail(int i) { return ((List<HashMap<String, Object>>) last("details")).get(i); }

    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void favouritesKeepOneRowPerStopAndType() {
        JsonPost jp = store();
        jp.insertFavourite(map("StopID", "1001190", "Name", "A"), 49, "Stop");
        assertArrayEquals(new Object[]{null, "local", 49}, got.get(0));
        jp.insertFavourite(map("StopID", "1001190", "Name", "B", "Lat", 38.94), 49, "Stop"); // same stop: replaced
        jp.insertFavourite(map("StopID", "A01"), 49, "Stop");
        jp.insertFavourite(map("StopID", "1001190", "Name", "R"), 0, "Recent");
        assertEquals(3, got.size()); // only mode 49 reports
        jp.getFavourites("Stop", 113);
        assertEquals(Arrays.asList("A01", "1001190"), last("taglist")); // newest first, tag i for entry i
        assertEquals("B 38.94", detail(1).get("Name") + " " + detail(1).get("Lat")); // numbers come back as Double
        jp.getFavourites("Recent", 113);
        assertEquals("R []", detail(0).get("Name") + " " + last("taglist")); // tags only for Stop
        jp.getFavourites("Recent", 1);
        assertEquals(5, got.size()); // other modes deliver nothing
        jp.deleteFavourite(map("StopID", "1001190", "tag", "x"), 47, jp, "Recent"); // by StopID; 47 reloads Recent as 113
        assertEquals(Arrays.asList(113, Collections.emptyList()), Arrays.asList(last(null), last("details")));
        jp.deleteFavourite(map("tag", "A01"), 50, jp, "Stop"); // no StopID: nothing deleted, Stop still reloaded
        assertEquals(2, ((List<?>) last("details")).size());
    }

    @Test
    public void tripPlansAreKeptByDateAndDeletedWithTodaysReload() {
        JsonPost jp = store();
        Calendar c = Calendar.getInstance();
        String today = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
        HashMap<String, Object> plan = map("Direction", "NORTH", "direction_tag", "70_0", "route_tag", "70", "from_stop_title", "A",
                "from_stop_tag", "1001190", "from_lat", 38.94, "to_stop_title", "B", "to_long", "-77.03", "plan_date", today, "plan_time", "09:05");
        jp.insertTripPlan(plan, 48);
        assertArrayEquals(new Object[]{null, "local", 48}, got.get(0));
        plan.put("plan_date", "2000-0-1");
        jp.insertTripPlan(plan, 0);
        assertEquals(1, got.size()); // only mode 48 reports
        jp.getTripPLan(today, 7);
        assertEquals("LocalDB", got.get(1)[1]);
        HashMap<String, Object> row = detail(0);
        assertEquals("NORTH 70_0 70 A B 1001190 38.94 -77.03 09:05 " + today, row.get("Direction") + " " + row.get("direction_tag") + " "
                + row.get("route_tag") + " " + row.get("from_stop_title") + " " + row.get("to_stop_title") + " " + row.get("from_stop_tag")
                + " " + row.get("from_lat") + " " + row.get("to_long") + " " + row.get("plan_time") + " " + row.get("plan_date"));
        jp.deletePlans(row, 50, jp); // mode 50 reloads today's plans as mode 7
        assertEquals(Arrays.asList(7, Collections.emptyList()), Arrays.asList(last(null), last("details")));
        jp.getTripPLan("2000-0-1", 7);
        jp.deletePlans(detail(0), 0, jp);
        assertEquals(4, got.size()); // other modes do not reload
        jp.getTripPLan("2000-0-1", 7);
        assertEquals(Collections.emptyList(), last("details"));
    }
}
