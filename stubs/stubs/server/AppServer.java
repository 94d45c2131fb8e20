// Stands in for the app's own server (Settings.BASE_URL): the NextBus-style publicXMLFeed
// (routeConfig, vehicleLocations; XML wrapped in JSON {"data": ...}) built from wmata.json and the
// clock, the users/* calls with users kept in memory (sign-in by an OTP printed on this console),
// upload (kept in memory, served back at /uploads/<name>) and token/renew.
// Run: java stubs.server.AppServer [port, default 3000]
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer extends Stub {
    static final String[] PROFILE = {"first_name", "last_name", "user_email", "gender", "address", "city", "state",
            "country", "zipcode", "college", "profile_pic"};
    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();
    final Map<String, String[]> otps = new ConcurrentHashMap<String, String[]>(); // user_id -> {otp, country_code, phone_no}
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    final Random random = new Random();
    int nextId = 1;

    public static AppServer start(int port) {
        return new AppServer().listen(port);
    }

    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("App server stand-in on " + s.url());
    }

    synchronized Map<String, Object> newUser(String code, String phone) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("user_id", String.valueOf(nextId++));
        u.put("token", "");
        u.put("phone_no", phone);
        u.put("country_code", code);
        for (String k : PROFILE) {
            u.put(k, "");
        }
        u.put("profile_pic_url", "/uploads/");
        u.put("notification", 1);
        users.put((String) u.get("user_id"), u);
        return u;
    }

    void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(ex.getRequestBody());
        if (!ctype.contains("multipart")) {
            q.putAll(params(new String(body, "UTF-8")));
        }
        String token = ex.getRequestHeaders().getFirst("api_key");
        Map<String, Object> byToken = null;
        for (Map<String, Object> u : users.values()) {
            if (token != null && !token.isEmpty() && token.equals(u.get("token"))) {
                byToken = u;
            }
        }
        Map<String, Object> user = users.get(String.valueOf(q.get("user_id")));
        Map<String, Object> r = new LinkedHashMap<String, Object>();

        if (path.equalsIgnoreCase("publicXMLFeed")) {
            r.put("status", "success");
            r.put("data", "routeConfig".equals(q.get("command")) ? routeConfig(q.get("r")) : vehicles(q.get("r")));
        } else if (path.startsWith("uploads/")) {
            byte[] f = files.get(path.substring(8));
            String type = URLConnection.guessContentTypeFromName(path);
            if (f == null) {
                sendBytes(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
            } else {
                sendBytes(ex, 200, type == null ? "application/octet-stream" : type, f);
            }
            return;
        } else if (path.equals("users/login")) {
            if (empty(q.get("phone_no"))) {
                send(ex, 200, result("error", "phone_no is required"));
                return;
            }
            Map<String, Object> u = null;
            for (Map<String, Object> x : users.values()) {
                if (q.get("phone_no").equals(x.get("phone_no")) && String.valueOf(q.get("country_code")).equals(x.get("country_code"))) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser(String.valueOf(q.get("country_code")), q.get("phone_no"));
            }
            otp(u, String.valueOf(q.get("country_code")), q.get("phone_no"));
            r = result("success", "OTP sent to " + q.get("country_code") + " " + q.get("phone_no"));
            r.put("user_id", u.get("user_id"));
        } else if (path.equals("users/verify_otp") || path.equals("users/verify_updated_number")) {
            String[] o = user == null ? null : otps.get(user.get("user_id"));
            if (o == null || !o[0].equals(q.get("otp"))) {
                send(ex, 200, result("error", "Invalid OTP"));
                return;
            }
            otps.remove(user.get("user_id"));
            user.put("country_code", o[1]);
            user.put("phone_no", o[2]);
            if (path.equals("users/verify_otp")) {
                user.put("token", UUID.randomUUID().toString().replace("-", ""));
            }
            r = result("success", path.equals("users/verify_otp") ? "Login successful" : "Phone number updated");
            for (String k : new String[]{"user_id", "token", "phone_no", "country_code"}) {
                if (path.equals("users/verify_otp") || !k.equals("token")) {
                    r.put(k, user.get(k));
                }
            }
        } else if (path.equals("users/get") || path.equals("users/update") || path.equals("upload")) {
            if (byToken == null || (user != null && user != byToken)) {
                send(ex, 200, result("error", "Token verification error"));
                return;
            }
            if (path.equals("upload")) {
                String[] f = part(body, ctype);
                if (f == null) {
                    send(ex, 200, result("error", "No image or file part"));
                    return;
                }
                String name = System.currentTimeMillis() + "_" + f[0].replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, f[1].getBytes(StandardCharsets.ISO_8859_1));
                r = result("success", "File uploaded");
                r.put("data", name);
            } else {
                if (path.equals("users/update")) {
                    for (String k : PROFILE) {
                        if (q.containsKey(k)) {
                            byToken.put(k, q.get(k));
                        }
                    }
                }
                r = result("success", path.equals("users/get") ? "User details" : "Profile updated");
                r.putAll(byToken); // at the top level, where fn_setUserProfile reads them
                r.remove("token");
            }
        } else if (user == null && (path.startsWith("users/") || path.equals("token/renew"))) {
            r = result("error", "User not found");
        } else if (path.equals("users/update_number") || path.equals("users/change_number")) {
            Map<String, Object> other = null;
            for (Map<String, Object> x : users.values()) {
                if (x != user && String.valueOf(q.get("phone_no")).equals(x.get("phone_no"))) {
                    other = x;
                }
            }
            if (path.equals("users/change_number") && !String.valueOf(q.get("old_phone_no")).trim().equals(user.get("phone_no"))) {
                r = result("error", "Old phone number does not match");
            } else if (empty(q.get("phone_no")) || other != null) {
                r = result("error", other != null ? "Phone number is already registered" : "phone_no is required");
            } else {
                otp(user, String.valueOf(q.get("country_code")), q.get("phone_no"));
                r = result("success", "OTP sent to " + q.get("country_code") + " " + q.get("phone_no"));
            }
        } else if (path.equals("users/notification")) {
            user.put("notification", "1".equals(q.get("status")) ? 1 : 0);
            r = result("success", "Notification setting updated");
            r.put("notification", user.get("notification"));
        } else if (path.equals("users/logout")) {
            user.put("token", "");
            r = result("success", "Logged out successfully");
        } else if (path.equals("token/renew")) {
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            r = result("success", "Token renewed");
            r.put("user_id", user.get("user_id"));
            r.put("token", user.get("token"));
        } else {
            send(ex, 404, result("error", "Not found: " + path));
            return;
        }
        send(ex, 200, r);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> result(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    void otp(Map<String, Object> u, String code, String phone) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put((String) u.get("user_id"), new String[]{otp, code, phone});
        System.out.println("OTP for " + code + " " + phone + ": " + otp);
    }

    /** The "image" (or else "file") part of a multipart body: {file name, bytes as ISO-8859-1}. */
    static String[] part(byte[] body, String ctype) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
        if (!b.find()) {
            return null;
        }
        String[] found = null;
        for (String p : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(p.substring(0, h));
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(p.substring(0, h));
            String content = p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
            if (n.find() && (n.group(1).equals("image") || (n.group(1).equals("file") && found == null))) {
                found = new String[]{f.find() && !f.group(1).isEmpty() ? f.group(1) : "upload", content};
            }
        }
        return found;
    }

    /** routeConfig: the route's stops (once each), then each direction listing its stops in order. */
    static String routeConfig(String id) throws IOException {
        JsonObject route = route(id);
        if (route == null) {
            return "<body><Error shouldRetry=\"false\">Could not get route \"" + xml(id) + "\"</Error></body>";
        }
        StringBuilder s = new StringBuilder("<body><route tag=\"" + xml(str(route, "RouteID")) + "\" title=\"" + xml(str(route, "Name")) + "\">");
        StringBuilder dirs = new StringBuilder();
        Map<String, Boolean> seen = new LinkedHashMap<String, Boolean>();
        for (JsonObject d : list(route, "directions")) {
            String text = str(d, "DirectionText"), head = str(d, "TripHeadsign");
            dirs.append("<Direction tag=\"").append(xml(dirTag(route, d))).append("\" DirectionText=\"").append(xml(text))
                    .append("\" TripHeadsign=\"").append(xml(head)).append("\" Name=\"").append(xml(WmataServer.title(text) + " to " + WmataServer.title(head))).append("\">");
            for (JsonObject st : list(d, "Stops")) {
                String sid = str(st, "StopID");
                dirs.append("<stop tag=\"").append(xml(sid)).append("\"/>");
                if (seen.put(sid, true) == null) {
                    s.append("<stop tag=\"").append(xml(sid)).append("\" stopId=\"").append(xml(sid)).append("\" DirectionText=\"").append(xml(str(st, "Name")))
                            .append("\" Lat=\"").append(str(st, "Lat")).append("\" Lon=\"").append(str(st, "Lon")).append("\"/>");
                }
            }
            dirs.append("</Direction>");
        }
        return s.append(dirs).append("</route></body>").toString();
    }

    static String dirTag(JsonObject route, JsonObject dir) {
        return str(route, "RouteID") + "_" + str(dir, "DirectionNum");
    }

    /** vehicleLocations: every trip of the route now on its way (or waiting at the first stop), placed by the clock. */
    static String vehicles(String id) throws IOException {
        JsonObject route = route(id);
        if (route == null) {
            return "<body><Error shouldRetry=\"false\">Could not get route \"" + xml(id) + "\"</Error></body>";
        }
        List<JsonObject> routes = list(data(), "routes");
        int ri = routes.indexOf(route);
        double t = now();
        StringBuilder s = new StringBuilder("<body>");
        List<JsonObject> dirs = list(route, "directions");
        for (int d = 0; d < dirs.size(); d++) {
            List<JsonObject> stops = list(dirs.get(d), "Stops");
            double[] c = busOffsets(dirs.get(d));
            int n = stops.size();
            double h = headway(dirs.get(d)), ph = phase(ri, d, h);
            // trips with -2h < e <= c[n-1] minutes since leaving the first stop (so both predicted buses are on it)
            for (long k = (long) Math.ceil((t - ph - c[n - 1]) / h); t - ph - k * h > -2 * h; k++) {
                double e = t - ph - k * h, lat, lon;
                int i = 0;
                while (i < n - 2 && e >= c[i + 1]) {
                    i++;
                }
                double f = n < 2 || e <= 0 ? 0 : Math.min(1, (e - c[i]) / (c[i + 1] - c[i]));
                lat = lerp(stops, i, f, "Lat");
                lon = lerp(stops, i, f, "Lon");
                s.append(String.format(Locale.US, "<vehicle id=\"%s\" Lat=\"%.6f\" Lon=\"%.6f\"/>",
                        vehicleId(ri, d, k), lat, lon));
            }
        }
        return s.append("</body>").toString();
    }

    static double lerp(List<JsonObject> stops, int i, double f, String key) {
        double a = stops.get(i).get(key).getAsDouble();
        return f == 0 ? a : a + (stops.get(i + 1).get(key).getAsDouble() - a) * f;
    }
}
