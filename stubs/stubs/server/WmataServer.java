// Stands in for the WMATA API (https://api.wmata.com/): the Rail, StationPrediction, Bus,
// NextBusService and Incidents JSON endpoints the app calls, served from the static facts in
// wmata.json. Predictions are computed from each line's or direction's headway and the clock.
// The api_key header is accepted and ignored. Run: java stubs.server.WmataServer [port, default 8081]
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WmataServer extends Stub {

    public static WmataServer start(int port) {
        return new WmataServer().listen(port);
    }

    public static void main(String[] args) {
        System.out.println("WMATA API stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8081).url());
    }

    void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String p = path.toLowerCase();
        JsonObject data = data();
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        if (p.equals("rail.svc/json/jlines")) {
            r.put("Lines", data.get("lines"));
        } else if (p.equals("rail.svc/json/jstations")) {
            r.put("Stations", stations(q.get("LineCode")));
        } else if (p.startsWith("stationprediction.svc/json/getprediction/")) {
            r.put("Trains", trains(path.substring(p.lastIndexOf('/') + 1)));
        } else if (p.equals("bus.svc/json/jroutes")) {
            List<Object> l = new ArrayList<Object>();
            for (JsonObject o : list(data, "routes")) {
                l.add(pick(o, "RouteID", "Name", "LineDescription"));
            }
            r.put("Routes", l);
        } else if (p.equals("bus.svc/json/jroutedetails")) {
            JsonObject route = route(q.get("RouteID"));
            if (route == null) {
                error(ex, "RouteID " + q.get("RouteID") + " is not valid.");
                return;
            }
            r.put("RouteID", route.get("RouteID"));
            r.put("Name", route.get("Name"));
            List<JsonObject> dirs = list(route, "directions");
            for (int d = 0; d < 2; d++) {
                // The real WMATA route details give each direction a Shape array as well, which
                // this stub leaves out.
                Map<String, Object> m = d < dirs.size() ? pick(dirs.get(d), "DirectionNum", "DirectionText", "TripHeadsign", "Stops") : null;
                r.put("Direction" + d, m);
            }
        } else if (p.equals("nextbusservice.svc/json/jpredictions")) {
            if (!busPredictions(q.get("StopID"), r)) {
                error(ex, "StopID " + q.get("StopID") + " is not valid.");
                return;
            }
        } else if (p.equals("incidents.svc/json/incidents")) {
            r.put("Incidents", incidents(list(data, "incidents")));
        } else if (p.equals("incidents.svc/json/busincidents")) {
            r.put("BusIncidents", incidents(list(data, "busIncidents")));
        } else {
            r.put("statusCode", 404);
            r.put("message", "Resource not found.");
            send(ex, 404, r);
            return;
        }
        send(ex, 200, r);
    }

    static void error(HttpExchange ex, String msg) throws IOException {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Message", msg);
        send(ex, 400, m);
    }

    static Map<String, Object> pick(JsonObject o, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            m.put(k, o.get(k));
        }
        return m;
    }

    /** Stations of a line in line order (all stations for no line code). */
    static List<JsonObject> stations(String line) throws IOException {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject s : list(data(), "stations")) {
            for (int i = 1; i <= 4; i++) {
                if (line == null || line.isEmpty() || line.equalsIgnoreCase(str(s, "LineCode" + i))) {
                    l.add(s);
                    break;
                }
            }
        }
        return l;
    }

    /** Next two trains of each line and direction through each station code (codes may be comma-separated). */
    static List<Object> trains(String codes) throws IOException {
        final List<Object[]> all = new ArrayList<Object[]>();
        double t = now();
        List<JsonObject> lines = list(data(), "lines");
        for (String code : codes.split(",")) {
            for (int li = 0; li < lines.size(); li++) {
                JsonObject line = lines.get(li);
                List<JsonObject> st = stations(str(line, "LineCode"));
                int j = -1, n = st.size();
                for (int i = 0; i < n; i++) {
                    if (str(st.get(i), "Code").equalsIgnoreCase(code.trim())) {
                        j = i;
                    }
                }
                if (j < 0) {
                    continue;
                }
                double[] c = offsets(st, 45, 0.5);
                double h = line.get("headway").getAsDouble();
                for (int g = 1; g <= 2; g++) {
                    if (j == (g == 1 ? n - 1 : 0)) {
                        continue; // no train leaves a terminal towards itself
                    }
                    JsonObject dest = st.get(g == 1 ? n - 1 : 0), here = st.get(j);
                    double cj = g == 1 ? c[j] : c[n - 1] - c[j], ph = (li * 2.3 + g * h / 2) % h;
                    long k = (long) Math.ceil((t - ph - cj) / h);
                    for (int m = 0; m < 2; m++, k++) {
                        double min = k * h + ph + cj - t;
                        // Real WMATA train predictions also have Car, Group and Destination
                        // fields, which this stub never sends.
                        Map<String, Object> tr = new LinkedHashMap<String, Object>();
                        tr.put("DestinationCode", str(dest, "Code"));
                        tr.put("DestinationName", str(dest, "Name"));
                        tr.put("Line", str(line, "LineCode"));
                        tr.put("LocationCode", str(here, "Code"));
                        tr.put("LocationName", str(here, "Name"));
                        tr.put("Min", min < 1 ? "BRD" : min < 2 ? "ARR" : String.valueOf((int) min));
                        all.add(new Object[]{min, tr});
                    }
                }
            }
        }
        return sorted(all);
    }

    /** jPredictions: next two buses of each route direction serving the stop (not at its last stop). */
    static boolean busPredictions(String stopId, Map<String, Object> r) throws IOException {
        List<Object[]> all = new ArrayList<Object[]>();
        JsonObject stop = null;
        double t = now();
        List<JsonObject> routes = list(data(), "routes");
        for (int ri = 0; ri < routes.size(); ri++) {
            List<JsonObject> dirs = list(routes.get(ri), "directions");
            for (int d = 0; d < dirs.size(); d++) {
                JsonObject dir = dirs.get(d);
                List<JsonObject> stops = list(dir, "Stops");
                double[] c = busOffsets(dir);
                double h = headway(dir), ph = phase(ri, d, h);
                for (int j = 0; j < stops.size(); j++) {
                    if (!str(stops.get(j), "StopID").equals(stopId)) {
                        continue;
                    }
                    stop = stops.get(j);
                    if (j == stops.size() - 1 && j > 0) {
                        continue;
                    }
                    long k = (long) Math.ceil((t - ph - c[j]) / h);
                    for (int m = 0; m < 2; m++, k++) {
                        double min = k * h + ph + c[j] - t;
                        // Real WMATA bus predictions also carry VehicleID and TripID, which this
                        // stub omits.
                        Map<String, Object> p = new LinkedHashMap<String, Object>();
                        p.put("RouteID", str(routes.get(ri), "RouteID"));
                        p.put("DirectionText", title(str(dir, "DirectionText")) + " to " + title(str(dir, "TripHeadsign")));
                        p.put("DirectionNum", str(dir, "DirectionNum"));
                        p.put("Minutes", (int) min);
                        // the keys MapsActivity reads from this same item
                        p.put("vehicle", vehicleId(ri, d, k));
                        p.put("seconds", String.valueOf((int) min * 60));
                        p.put("Lat", stop.get("Lat"));
                        p.put("Lon", stop.get("Lon"));
                        p.put("stopTitle", str(stop, "Name"));
                        all.add(new Object[]{min, p});
                    }
                }
            }
        }
        if (stop == null) {
            return false;
        }
        r.put("StopName", str(stop, "Name"));
        r.put("Predictions", sorted(all));
        return true;
    }

    static List<Object> sorted(List<Object[]> all) {
        Collections.sort(all, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[0], (Double) b[0]);
            }
        });
        List<Object> l = new ArrayList<Object>();
        for (Object[] o : all) {
            l.add(o[1]);
        }
        return l;
    }

    static String title(String s) {
        StringBuilder b = new StringBuilder(s.toLowerCase());
        for (int i = 0; i < b.length(); i++) {
            if (i == 0 || b.charAt(i - 1) == ' ') {
                b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
            }
        }
        return b.toString();
    }

    /** Incidents dated MinutesAgo before now. */
    static List<Object> incidents(List<JsonObject> src) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        List<Object> l = new ArrayList<Object>();
        for (JsonObject o : src) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getKey().equals("MinutesAgo")) {
                    m.put(e.getKey(), e.getValue());
                }
            }
            m.put("DateUpdated", f.format(new Date(System.currentTimeMillis() - o.get("MinutesAgo").getAsLong() * 60000)));
            l.add(m);
        }
        return l;
    }
}
