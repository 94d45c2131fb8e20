package com.bravitix.washingtondctransitapp;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

import static org.junit.Assert.*;

/** JsonPost.doOperation against an echo server on 127.0.0.1: what is sent, which replies reach the listener, the status. */
public class RequestTest extends AppTest {
    static HttpServer echo;

    /** Echoes method, path, query, body and the api_key header; /error adds a status of its own, /fail answers 500, /xml no JSON. */
    static synchronized String echoUrl() throws Exception {
        if (echo == null) {
            echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            echo.createContext("/", ex -> {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int c; (c = ex.getRequestBody().read()) != -1; ) b.write(c);
                String p = ex.getRequestURI().getPath();
                HashMap<String, Object> o = map("echo", ex.getRequestMethod() + " " + p + " " + ex.getRequestURI().getQuery() + " " + b + " " + ex.getRequestHeaders().getFirst("api_key"));
                if (p.endsWith("error")) o.put("status", "error");
                byte[] out = (p.endsWith("xml") ? "<body/>" : new GsonClass().serializeHashMap(o)).getBytes("UTF-8");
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

    @Test
    public void getAndPostReachTheListenerAsMaps() throws Exception {
        HashMap<String, Object> req = send("get", echoUrl() + "users/", "get", 0, "user_id", "7", "api_key", "tok");
        assertEquals(new TreeSet<>(Arrays.asList("requesttype", "user_id")), new TreeSet<>(req.keySet())); // url, baseurl, api_key taken out
        assertEquals("live 0", got.get(0)[1] + " " + got.get(0)[2]);
        HashMap<String, Object> m = reply(0);
        assertTrue(m.toString(), m.get("echo").toString().matches("GET /users/get (requesttype=get&user_id=7|user_id=7&requesttype=get)  tok"));
        assertEquals("success", m.get("status")); // a reply without a status of its own

        send("post", echoUrl() + "users/", "error", 28, "name", "Ann");
        assertTrue(reply(1).toString(), reply(1).get("echo").toString().matches("POST /users/error null (name=Ann&requesttype=post|requesttype=post&name=Ann) ")); // no api_key: empty token
        assertEquals("error", reply(1).get("status")); // the server's own status is kept

        send("get", echoUrl(), "fail", 0);  // 500: only logged
        send("get", echoUrl(), "xml", 0);   // not JSON: dropped
        send("get", echoUrl(), "echo", 38); // a mode doOperation does not forward
        send("put", echoUrl(), "echo", 0);  // no service for "put": nothing sent, nothing thrown
        assertEquals(2, got.size());
    }
}
