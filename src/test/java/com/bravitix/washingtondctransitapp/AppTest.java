package com.bravitix.washingtondctransitapp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.AppServer;
import stubs.server.WmataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: both replacement servers on 127.0.0.1, the settings pointed at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static WmataServer wmata;
    protected static AppServer app;

    @Before
    public void pointSettingsAtServers() {
        synchronized (AppTest.class) {
            if (wmata == null) {
                wmata = WmataServer.start(0);
                app = AppServer.start(0);
            }
        }
        Settings.WMATA_URL = wmata.url();
        Settings.BASE_URL = app.url();
        Settings.IMAGE_URL = app.url().substring(0, app.url().length() - 1);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Measures and lays out v (when there is one) on a tall screen, so that all its rows are made. */
    static <V extends View> V lay(V v) {
        if (v != null) { v.measure(0, 0); v.layout(0, 0, 1080, 8000); }
        return v;
    }

    /** The colour of v's plain colour background. */
    static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** A map of the given keys and values, in pairs. */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A new server user with a token, stored on the phone as a sign-in stores it. */
    static Map<String, Object> signedIn(String phone) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Method m = AppServer.class.getDeclaredMethod("newUser", String.class, String.class);
        m.setAccessible(true);
        Map<String, Object> u = (Map<String, Object>) m.invoke(app, "+1", phone);
        u.put("token", "token" + u.get("user_id"));
        Utils.setUSERID((String) u.get("user_id"), ctx);
        Utils.setTOKEN((String) u.get("token"), ctx);
        Utils.setLoginFrom("Phone", ctx);
        if (!phone.isEmpty()) Utils.setPHONEandCode("+1", phone, ctx);
        return u;
    }

    /** Runs the main looper until its queue is empty. */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The texts the view tree shows, in order, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
