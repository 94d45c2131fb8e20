package com.bravitix.washingtondctransitapp;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bravitix.washingtondctransitapp.controller.json.JsonHelper;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

import static com.bravitix.washingtondctransitapp.LocalStoreTest.map;
import static org.junit.Assert.*;

/** JsonPost.doOperation against an echo server on 127.0.0.1; JsonHelper, GsonClass and getSearchedData rules. */
public class RequestTest extends AppTest {
    static HttpServer echo;

    /** Echoes method, path, query, body and the api_key header with nested data; /fail answers 500, /xml no JSON. */
    static synchronized String echoUrl() throws Exception {
        if (echo == null) {
            echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            echo.createContext("/", ex -> {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int c; (c = ex.getRequestBody().read()) != -1; ) b.write(c);
                String p = ex.getRequestURI().getPath();
                HashMap<String, Object> o = map("echo", ex.getRequestMethod() + " " + p + " " + ex.getRequestURI().getQuery() + " " + b + " " + ex.getRequestHeaders().getFirst("api_key"));
                byte[] out = (p.endsWith("xml") ? "<body/>" : new GsonClass().serializeHashMap(o).replaceFirst("}$",
                        ",\"status\":\"error\",\"nested\":{\"n\":1,\"rows\":[{\"x\":null,\"d\":2.5}],\"values\":[1,\"two\"],\"empty\":[]},\"nothing\":null}")).getBytes("UTF-8");
                ex.sendResponseHeaders(p.endsWith("fail") ? 500 : 200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            echo.start();
        }
        return "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
    }

    final List<Object[]> got = new ArrayList<>();
    Activity activity;
    JsonPost jp;

    /** Sends one request and waits until the reply is handled (its progress dialog dismissed). */
    HashMap<String, Object> send(String type, String base, String url, int mode, Object... kv) {
        if (jp == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            jp = new JsonPost(activity);
            jp.setOnEventListener((map, dataType, m) -> got.add(new Object[]{map, dataType, m}));
        }
        HashMap<String, Object> req = map(kv);
        req.put("baseurl", base); req.put("url", url); req.put("requesttype", type);
        final ProgressDialog pd = new ProgressDialog(activity);
        jp.doOperation(pd, req, mode);
        if (!type.equals("put")) waitFor(() -> !pd.isShowing());
        return req;
    }

    @SuppressWarnings("unchecked")
    HashMap<String, Object> reply(int i) { return (HashMap<String, Object>) got.get(i)[0]; }

    @SuppressWarnings("unchecked")
    @Test
    public void getPostAndJsonPostReachTheListenerAsMaps() throws Exception {
        HashMap<String, Object> req = send("get", echoUrl() + "users/", "get", 0, "user_id", "7", "api_key", "tok");
        assertEquals(new TreeSet<>(Arrays.asList("requesttype", "user_id")), new TreeSet<>(req.keySet())); // url, baseurl, api_key taken out
        assertEquals("live 0", got.get(0)[1] + " " + got.get(0)[2]);
        HashMap<String, Object> m = reply(0);
        assertTrue(m.toString(), m.get("echo").toString().matches("GET /users/get (requesttype=get&user_id=7|user_id=7&requesttype=get)  tok"));
        assertEquals("success", m.get("status")); // stamped over the server's "error"
        assertEquals("null", m.get("nothing"));
        HashMap<String, Object> nested = (HashMap<String, Object>) m.get("nested");
        HashMap<String, Object> row = ((List<HashMap<String, Object>>) nested.get("rows")).get(0);
        assertEquals("1 null 2.5 [1, two] []", nested.get("n") + " " + row.get("x") + " " + row.get("d") + " " + nested.get("values") + " " + nested.get("empty"));

        send("post", echoUrl() + "users/", "update", 28, "name", "Ann");
        assertTrue(reply(1).toString(), reply(1).get("echo").toString().matches("POST /users/update null (name=Ann&requesttype=post|requesttype=post&name=Ann) ")); // no api_key: empty token

        Settings.WMATA_URL = echoUrl() + "wmata/";
        send("jsonpost", "https://api.wmata.com/Bus.svc/json/", "jPredictions", 36, "StopID", "1001190");
        assertTrue(reply(2).toString(), reply(2).get("echo").toString().matches("POST /wmata/Bus.svc/json/jPredictions null \\{.*\"StopID\":\"1001190\".*} ")
                && reply(2).get("echo").toString().contains("\"requesttype\":\"jsonpost\""));

        send("get", echoUrl(), "fail", 0);  // 500: only logged
        send("get", echoUrl(), "xml", 0);   // not JSON: dropped
        send("get", echoUrl(), "echo", 38); // a mode doOperation does not forward
        send("put", echoUrl(), "echo", 0);  // no service for "put": nothing sent, nothing thrown
        assertEquals(3, got.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void gsonRoundTripsAsTheScreensReadThem() throws Exception {
        // A jPredictions item as JsonHelper gives it, passed as "details" by AlertBoxAdapter to MapsActivity.
        HashMap<String, Object> item = new JsonHelper().jsonToMap("{\"RouteID\":\"70\",\"Minutes\":5,\"seconds\":\"300\",\"Lon\":-77,"
                + "\"TripID\":null,\"Stops\":[{\"StopID\":\"1001190\",\"Lat\":38.9}],\"Routes\":[\"70\",\"79\"]}");
        GsonClass gs = new GsonClass();
        HashMap<String, Object> back = gs.deSerializeHashMap(gs.serializeHashMap(item));
        assertEquals("70 300 5.0 -77.0 null [70, 79]", back.get("RouteID") + " " + back.get("seconds") + " " + back.get("Minutes") + " "
                + back.get("Lon") + " " + back.get("TripID") + " " + back.get("Routes"));
        assertEquals(38.9, ((List<HashMap<String, Object>>) back.get("Stops")).get(0).get("Lat"));
        // StopActivity's subway "details": a JSON array of stations.
        ArrayList<HashMap<String, Object>> list = gs.deSerializeArrayList("[{\"Code\":\"A15\",\"Lat\":39.12},{\"Code\":\"A09\"}]");
        assertEquals("A15 39.12 A09", list.get(0).get("Code") + " " + list.get(0).get("Lat") + " " + list.get(1).get("Code"));
    }

    @Test
    public void searchedDataFollowsTheFirstMatchingFieldAndTheMode() {
        HashMap<String, Object> route = map("RouteID", "70", "Name", "70 - Silver"), dir = map("DirectionText", "North 70"), tag = map("tag", "70x"),
                id = map("id", 700.0), stop = map("StopName", "Georgia"), code = map("LineCode", "rd70");
        ArrayList<HashMap<String, Object>> all = new ArrayList<>(Arrays.asList(route, dir, tag, id, stop, code));
        JsonPost jp = new JsonPost(Robolectric.buildActivity(Activity.class).get());
        assertSame(route, jp.getSearchedData("70", all, 1).get(0)); // the same maps, not copies
        assertEquals(Arrays.asList(route, dir, code), jp.getSearchedData("70", all, 1));
        assertEquals(Arrays.asList(dir, id, code), jp.getSearchedData("70", all, 14)); // RouteID decides, and 14 drops it
        assertEquals(Arrays.asList(dir, tag, id, code), jp.getSearchedData("70", all, 6));
        assertEquals(Arrays.asList(route, dir, code), jp.getSearchedData("70", all, 72));
        assertEquals(Arrays.asList(stop), jp.getSearchedData("GEOR", all, 14)); // case-insensitive
        assertEquals(Arrays.asList(), jp.getSearchedData("GEOR", all, 19));
        assertEquals(Arrays.asList(), jp.getSearchedData("70", all, 2));
    }
}
