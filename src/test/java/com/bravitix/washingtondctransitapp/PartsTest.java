/*
 * Drives public classes directly, as a caller would: saved places in DatabaseHelper, the schedule
 * and notification adapters, JsonPost upload, file chooser and stop coordinates, ServiceHandler
 * against a local HttpServer, Display's unit conversions and RailPrediction's minute parsing. A
 * MainActivity is started before each test and serves as the Context and as the activity whose
 * started intents are read back. The helpers place, row, rv and list build the inputs. recycled
 * binds one holder to several rows in turn, so any value left over from an earlier row shows up in
 * its output.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravitix.washingtondctransitapp.controller.adapter.AllNotificationAdapter;
import com.bravitix.washingtondctransitapp.controller.adapter.FullScheduleAdapter;
import com.bravitix.washingtondctransitapp.controller.adapter.NotificationAdapter;
import com.bravitix.washingtondctransitapp.controller.common.ServiceHandler;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.model.bean.RailPrediction;
import com.bravitix.washingtondctransitapp.tripplanner.data.DatabaseHelper;
import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.bravitix.washingtondctransitapp.tripplanner.util.Display;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The public parts no screen calls, each driven as a caller would. */
public class PartsTest extends AppTest {
    /**
     * Started anew before each test; its shadow records every activity the adapters under test
     * open.
     */
    MainActivity a;

    @Before
    public void openMain() { // after AppTest has pointed the settings at the replacements
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The provider id is stored as a string through setId, yet it is later looked up as a number.
     * The address is always the name plus ", DC", at one fixed position.
     */
    static CustomPlace place(String providerId, String name, String customName) {
        CustomPlace p = new CustomPlace();
        p.setId(providerId); p.setName(name); p.setCustomName(customName);
        p.setAddress(name + ", DC"); p.setLatLng(new LatLng(38.9, -77.0));
        return p;
    }

    /**
     * Gives "customName:name " for each stored place in the order getAllCustomPlaces returns them,
     * or "" when there are none.
     */
    static String names(DatabaseHelper db) {
        String s = "";
        for (CustomPlace p : db.getAllCustomPlaces()) s += p.getCustomName() + ":" + p.getName() + " ";
        return s;
    }

    @Test
    public void savedPlaces() {
        DatabaseHelper db = new DatabaseHelper(a);
        long id = db.createCustomPlace(place("501", "Union Station", "Work"));
        CustomPlace read = db.getCustomPlaceById(id);
        // read.getId() equals the value createCustomPlace returned, not the provider id "501", so
        // the read sets the id field to the row id.
        assertEquals(id + " Union Station, DC 38.9", read.getId() + " " + read.getAddress() + " " + read.getLatLng().latitude);
        assertEquals("Work", db.getCustomPlaceByProviderId(501).getCustomName());
        read.setName("Judiciary Square");
        // One row is changed.
        assertEquals(1, db.updateCustomPlace(read));
        assertEquals("Work:Judiciary Square ", names(db));
        assertEquals("Judiciary Square", db.getCustomPlaceByProviderId(501).getName()); // the provider id is kept
        db.deleteCustomPlace(read.getId());
        assertEquals("", names(db));
    }

    @Test
    public void secondHomeReplacesFirst() {
        DatabaseHelper db = new DatabaseHelper(a);
        db.createCustomPlace(place("1", "Shady Grove", "Home"));
        db.createCustomPlace(place("2", "Archives", "Work"));
        db.createCustomPlace(place("3", "Bethesda", "Home"));
        // Shady Grove's Home is gone, and the new Home comes after Work, so it was stored as a new
        // row and not edited in place.
        assertEquals("Work:Archives Home:Bethesda ", names(db));
        assertEquals(-1, db.createCustomPlace(place("2", "Anywhere", "Gym"))); // provider id is unique
        assertEquals(-1, db.createCustomPlace(place("2", "Archives", "Home"))); // and the Home it would replace is kept
        assertEquals("Work:Archives Home:Bethesda ", names(db));
    }

    /**
     * Sets the adapter and lays out the list, so its child views exist for texts and clicks.
     */
    static RecyclerView list(RecyclerView.Adapter ad, RecyclerView rv) {
        rv.setAdapter(ad);
        return lay(rv);
    }

    /**
     * Without a layout manager a RecyclerView lays out no children.
     */
    RecyclerView rv() {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        return rv;
    }

    /**
     * Every row built here has type 0.
     */
    static GlobalModel row(Object... kv) {
        return new GlobalModel(map(kv), 0);
    }

    /** The texts of one holder bound again and again, as a scrolled list recycles it, to the given rows. */
    String recycled(RecyclerView.Adapter ad, int... positions) {
        // One view of type 1 is created once and reused for every position.
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(new FrameLayout(a), 1);
        String s = "";
        for (int p : positions) {
            ad.onBindViewHolder(h, p);
            // "|" ends each bound row in the returned text.
            s += texts(h.itemView) + "|";
        }
        return s;
    }

    @Test
    public void scheduleAndNotificationRows() throws Exception {
        RecyclerView rv = rv();
        // Three directions: one with a hyphen, one without, and none at all.
        FullScheduleAdapter schedule = new FullScheduleAdapter(a, Arrays.asList(row("RouteID", "70", "DirectionText", "NORTH-SILVER SPRING STATION"),
                row("RouteID", "79", "DirectionText", "NORTH"), row("RouteID", "80")), rv, R.layout.route_item, 0, new JsonPost(a));
        list(schedule, rv);
        // "NORTH-SILVER SPRING STATION" shows only the part after the hyphen; route 80 shows its
        // id alone.
        assertEquals("70\nSILVER SPRING STATION\n79\nNORTH\n80\n", texts(rv)); // a direction without a hyphen is shown whole
        assertEquals("70\nSILVER SPRING STATION\n|80\n|", recycled(schedule, 0, 2)); // no direction kept from the row before
        // performClick returns true only when the row has a click listener.
        assertTrue(rv.getChildAt(1).performClick()); // and its row opens too
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("details").contains("\"RouteID\":\"79\""));
        rv.getChildAt(0).performClick();
        // The intent from the first row starts the StopActivity built on the next line.
        Intent open = shadowOf(a).getNextStartedActivity();
        StopActivity stop = Robolectric.buildActivity(StopActivity.class, open).setup().get();
        // the route's directions, from jRouteDetails, in the picker
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_options) != null);
        RecyclerView o = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        // The option list is laid out first so its rows have text.
        String options = texts(lay(o));
        assertTrue(options, options.contains("SILVER SPRING STATION") && options.contains("ARCHIVES"));
        assertTrue(texts(stop.getWindow().getDecorView()).startsWith("Home\n70\n")); // its title
        // a home route row recycled for a route whose name has no hyphen shows and opens that route
        NotificationAdapter routes = new NotificationAdapter(a, Arrays.asList(row("RouteID", "70", "Name", "70 - SILVER SPRING STA - ARCHIVES"),
                row("RouteID", "X9", "Name", "METRO EXTRA")), rv(), R.layout.route_item, 1, null);
        RecyclerView.ViewHolder h = routes.onCreateViewHolder(new FrameLayout(a), 1);
        routes.onBindViewHolder(h, 0);
        // The holder is bound to row 0 and then to row 1, as a scrolled list would.
        routes.onBindViewHolder(h, 1);
        assertEquals("X9\nMETRO EXTRA\n", texts(h.itemView));
        h.itemView.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("details").contains("\"RouteID\":\"X9\""));

        ((Map<String, byte[]>) field(app, "files")).put("bus.png", Files.readAllBytes(Paths.get("src/main/res/drawable/skay_bus.png")));
        rv = rv();
        // the text "null" hides a field, except the text line, which only a real null hides
        AllNotificationAdapter notes = new AllNotificationAdapter(a, Arrays.asList(row("DirectionText", "Red line", "text", "Delays", "icon", "bus.png",
                "created_at", Instant.now().minusSeconds(300).toString()), row("DirectionText", "null", "created_at", "null", "text", "null"),
                row()), rv, R.layout.all_notification_item, 0, null);
        list(notes, rv);
        // Row 1 gives three lines. Row 2 gives only the text line, which reads "null". Row 3 gives
        // nothing.
        assertEquals("Red line\nDelays\n5 minutes ago\nnull\n", texts(rv));
        assertEquals("null\n||Red line\nDelays\n5 minutes ago\n|", recycled(notes, 1, 2, 0)); // shown again after rows without them
        final ImageView icon = rv.getChildAt(0).findViewById(R.id.notify_image);
        // Picasso hands its results over in 200 ms batches, timed by Robolectric's clock
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); return icon.getDrawable() != null; });
        notes.onBindViewHolder(rv.getChildViewHolder(rv.getChildAt(0)), 1); // its view recycled for a row without an icon
        assertNull(icon.getDrawable());

        // the end of the list asks for the next page again once the page before has loaded
        Settings.loading = false;
        final List<String> asked = new ArrayList<>();
        // rv is reassigned inline, so the scroll listener below belongs to this new list.
        AllNotificationAdapter paged = new AllNotificationAdapter(a, Collections.nCopies(5, row("text", "Delays")), rv = rv(), R.layout.all_notification_item, 0, null);
        paged.setOnLoadMoreListener(() -> asked.add("page"));
        list(paged, rv);
        // The listener the adapter added to the list is read by reflection and called directly,
        // without any real scrolling.
        RecyclerView.OnScrollListener scroll = ((List<RecyclerView.OnScrollListener>) field(rv, "mScrollListeners")).get(0);
        scroll.onScrolled(rv, 0, 10);
        // Between the two scrolls, marking the page loaded lets the second scroll ask again, which
        // gives two requests.
        paged.setLoaded();
        scroll.onScrolled(rv, 0, 10);
        assertEquals(2, asked.size());
    }

    @Test
    public void filesUploadChooserAndStopCoordinates() throws Exception {
        JsonPost jp = new JsonPost(a);
        final List<Object> got = new ArrayList<>();
        // Each reply adds two entries, mode then map, which waitFor counts.
        jp.setOnEventListener((m, type, mode) -> { got.add(mode); got.add(m); });
        File f = File.createTempFile("ticket", ".txt");
        f.deleteOnExit();
        String seen = "", key = (String) signedIn("2025550191").get("token");
        ((Map<String, byte[]>) field(app, "files")).put("note.txt", "Not JSON".getBytes("UTF-8"));
        // a reply other than success comes as null, and so does a first reply that is not JSON
        for (String[] call : new String[][]{{"uploads/note.txt", key}, {"upload", key}, {"upload", "wrong"}}) {
            got.clear();
            jp.uploadFile(f, null, map("url", call[0], "baseurl", Settings.BASE_URL, "api_key", call[1]), 3);
            waitFor(() -> got.size() == 2);
            seen += got.get(0) + "=" + (got.get(1) == null ? null : ((Map) got.get(1)).get("data")) + " ";
        }
        // Only the real upload returns data: a run of digits, "_", then the temp file's name with
        // its dot escaped for the regex.
        assertTrue(seen, seen.matches("3=null 3=\\d+_" + f.getName().replace(".", "\\.") + " 3=null "));
        JsonPost.showFileChooser(a);
        // The started intent is a chooser that wraps an ACTION_GET_CONTENT intent.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A stop is looked up by code and name, with an empty name allowed; an unknown code
        // returns null.
        assertEquals("39.119819", jp.getLatLong("A15", "Shady Grove").get("Lat"));
        assertEquals("-77.02195", jp.getLatLong("1001190", "").get("Lon"));
        assertNull(jp.getLatLong("NOPE", "Nowhere"));
    }

    @Test
    public void serviceCallGetAndPost() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // Echoes the method, the raw query and the body; GET sends its parameters in the
            // query, POST in the body, with the query null.
            byte[] out = ("Café " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + new Scanner(ex.getRequestBody()).useDelimiter("\\A").findWithinHorizon(".*", 0)).getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        echo.start();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/stops";
        List<NameValuePair> p = Arrays.<NameValuePair>asList(new BasicNameValuePair("StopID", "1001190"), new BasicNameValuePair("q", "Núñez 7th"));
        ServiceHandler sh = new ServiceHandler(null, "tok");
        // both send UTF-8
        assertEquals("Cafe GET StopID=1001190&q=N%C3%BA%C3%B1ez+7th ", sh.makeServiceCall(url, ServiceHandler.GET, p));
        assertEquals("Cafe POST null StopID=1001190&q=N%C3%BA%C3%B1ez+7th", sh.makeServiceCall(url, ServiceHandler.POST, p));
        // With the server stopped, the following calls fail.
        echo.stop(0);
        // a failed call returns this handler's previous body, or null for a new one
        assertEquals("Cafe POST null StopID=1001190&q=N%C3%BA%C3%B1ez+7th", sh.makeServiceCall(url, ServiceHandler.GET));
        // A new handler has no earlier body to return.
        assertNull(new ServiceHandler(null).makeServiceCall(url, ServiceHandler.GET));
    }

    /**
     * At xhdpi the density is 2, so 10 dp is 20 px and 30 px is 15 dp.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void unitsAndRailPredictionMinutes() {
        assertEquals(20f, Display.convertDpToPixel(10, a), 1e-4);
        assertEquals(20f, Display.convertDpToPixel2(10, a), 1e-4);
        assertEquals(15f, Display.convertPixelsToDp(30, a), 1e-4);
        RailPrediction r = new RailPrediction();
        String seen = "";
        // "soon" gives null, "ARR" gives 0.0, "brd" gives 0.5 (case is ignored), "7" gives 7.0,
        // and "---" keeps the earlier 7.0.
        for (String s : new String[]{"soon", "ARR", "brd", "7", "---"}) {
            r.setPredictionMins(s);
            seen += r.getPredictionMins() + " ";
        }
        assertEquals("null 0.0 0.5 7.0 7.0 ", seen);
        // The string getter returns the last text set, even where the number stayed unchanged.
        assertEquals("---", r.getPredictionMinsInString());
    }
}
