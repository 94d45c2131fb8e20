package com.bravitix.washingtondctransitapp;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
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
