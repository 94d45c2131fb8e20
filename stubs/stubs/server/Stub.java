// Stands in for nothing itself: the plumbing the two stand-in servers share (WmataServer for the
// WMATA API, AppServer for the app's own server): HTTP on 127.0.0.1, the data file
// src/main/assets/wmata.json, and the clock-driven bus timetable both of them compute from it.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Stub implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static JsonObject data;
    private HttpServer server;

    /** Answers one request; path has no leading slash, params are the decoded query (any case). */
    abstract void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException;

    <T extends Stub> T listen(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this);
        server.start();
        @SuppressWarnings("unchecked") T t = (T) this;
        return t;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex, ex.getRequestURI().getPath().replaceFirst("^/+", ""), params(ex.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", "error");
            err.addProperty("message", String.valueOf(e));
            try {
                send(ex, 500, err);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, Object body) throws IOException {
        sendBytes(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes("UTF-8"));
    }

    static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** The data file, src/main/assets/wmata.json (run from the project folder). */
    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            InputStream in = new FileInputStream("src/main/assets/wmata.json");
            data = GSON.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
            in.close();
        }
        return data;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static JsonObject route(String id) throws IOException {
        for (JsonObject r : list(data(), "routes")) {
            if (r.get("RouteID").getAsString().equalsIgnoreCase(String.valueOf(id))) {
                return r;
            }
        }
        return null;
    }

    /** Minutes since the epoch: the clock all timetables run on. */
    static double now() {
        return System.currentTimeMillis() / 60000.0;
    }

    /** Minutes from the first point to each point, at kmh on roads 1.3x the straight line, plus dwell per stop. */
    static double[] offsets(List<JsonObject> pts, double kmh, double dwell) {
        double[] c = new double[pts.size()];
        for (int i = 1; i < c.length; i++) {
            JsonObject a = pts.get(i - 1), b = pts.get(i);
            double dy = (b.get("Lat").getAsDouble() - a.get("Lat").getAsDouble()) * 110.57;
            double dx = (b.get("Lon").getAsDouble() - a.get("Lon").getAsDouble()) * 111.32 * Math.cos(Math.toRadians(a.get("Lat").getAsDouble()));
            c[i] = c[i - 1] + Math.sqrt(dx * dx + dy * dy) * 1.3 / kmh * 60 + dwell;
        }
        return c;
    }

    // Bus timetable: trip k of direction d of route number ri leaves the first stop at k*headway + phase
    // (epoch minutes) and reaches stop j c[j] minutes later. Both servers derive vehicle ids from it.
    static double[] busOffsets(JsonObject dir) {
        return offsets(list(dir, "Stops"), 16, 0.3);
    }

    static double headway(JsonObject dir) {
        return dir.get("headway").getAsDouble();
    }

    static double phase(int ri, int d, double h) {
        return (ri * 3.7 + d * 5.3) % h;
    }

    static String vehicleId(int ri, int d, long k) {
        return String.valueOf(2000 + ri * 100 + d * 50 + Math.floorMod(k, 50L));
    }

    static String xml(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
