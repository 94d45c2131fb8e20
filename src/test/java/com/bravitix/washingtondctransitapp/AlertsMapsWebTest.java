/*
 * Drives the alerts, system-map and web-page screens in Robolectric the way a user reaches them.
 * fromMain builds MainActivity, taps a view, checks which activity the tap started and builds that
 * activity from the same intent. shown idles the main looper before reading the fragment in
 * R.id.fragment_container, and both alerts and map build on it. The alert lists fill from the
 * replacement servers that AppTest points the settings at, so alerts waits for rows before reading
 * any text.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.view.activity.FeedsActivity;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.SystemMaps;
import com.bravitix.washingtondctransitapp.view.activity.WebViewActivity;
import com.bravitix.washingtondctransitapp.view.fragment.BusAlertsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.PdfRendererBasicFragment;
import com.bravitix.washingtondctransitapp.view.fragment.RailAlertsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.SystemMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alerts, system maps and the web page, started as a user would. */
public class AlertsMapsWebTest extends AppTest {
    /**
     * Pattern for the date line under each alert: two digits, two digits and four digits joined by
     * hyphens, then hours:minutes and AM or PM.
     */
    static final String DATE = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M";

    /** Taps view id in MainActivity and opens the activity it starts. */
    static <T extends AppCompatActivity> T fromMain(int id, Class<T> c) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(id).performClick();
        // The started intent is checked against the expected class, so a tap that opens another
        // screen fails here; building c from this same intent hands the new activity whatever
        // extras the app put in it.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Fragment shown(AppCompatActivity a) {
        // The looper runs first so that fragment transactions posted by an earlier click are
        // committed; otherwise the lookup could return the fragment from before the tap.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of the shown alert list once the incidents are in. */
    static String alerts(AppCompatActivity a) {
        final RecyclerView rv = shown(a).getView().findViewById(R.id.rv_alerts);
        // The rows come from a network reply that arrives on the main looper, so this polls until
        // the adapter has at least one item; waitFor fails the test after 15 seconds.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return texts(lay(rv));
    }

    @Test
    public void alerts() {
        FeedsActivity a = fromMain(R.id.tv_alerts, FeedsActivity.class);
        int red = a.getResources().getColor(R.color.red);
        assertEquals("DC Transit Alerts", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        String rail = alerts(a);
        // (?s) lets .* cross line breaks, so a description may span several lines; the pattern
        // still requires exactly two rows, each a heading, a description and a date in that order.
        assertTrue(rail, rail.matches("(?s)Delay\nRed Line: Expect residual delays.*\n" + DATE + "\nAlert\nBlue/Orange/Silver.*\n" + DATE + "\n"));
        a.findViewById(R.id.closure_alert).performClick();
        assertTrue(shown(a) instanceof BusAlertsFragment);
        String bus = alerts(a);
        assertTrue(bus, bus.matches("(?s)Delay\nDue to traffic congestion.*\n" + DATE + "\nDetour\nRoutes X2 and 32.*\n" + DATE + "\n"));
        // The tapped tab turns red and the other tab returns to the accent colour.
        assertEquals(red, bg(a.findViewById(R.id.closure_alert)));
        assertEquals(a.getResources().getColor(R.color.colorAccent), bg(a.findViewById(R.id.service_alert)));
        a.findViewById(R.id.service_alert).performClick();
        assertEquals(red, bg(a.findViewById(R.id.service_alert)));
        // Back steps through the tab choices to the first screen, then closes.
        a.onBackPressed();
        assertTrue(shown(a) instanceof BusAlertsFragment);
        a.onBackPressed();
        assertTrue(shown(a) instanceof RailAlertsFragment);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The shown map: twice its page's 612 x 792 points, white at the corner, the PDF's shape in the middle. */
    static int map(AppCompatActivity a, String pdf) {
        Fragment f = shown(a);
        assertEquals(pdf, f.getArguments().getString("page"));
        Bitmap b = ((BitmapDrawable) ((ImageView) f.getView().findViewById(R.id.pdf_image)).getDrawable()).getBitmap();
        // 612 x 792 points doubled gives 1224 x 1584 pixels.
        assertEquals("1224x1584", b.getWidth() + "x" + b.getHeight());
        assertEquals(Color.WHITE, b.getPixel(0, 0));
        // Pixel (612, 792) is the exact centre of the 1224 x 1584 bitmap; the caller compares the
        // returned value between maps.
        assertNotEquals(Color.WHITE, b.getPixel(612, 792));
        return b.getPixel(612, 792);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void systemMaps() {
        SystemMaps a = fromMain(R.id.tv_maps, SystemMaps.class);
        assertEquals(PdfRendererBasicFragment.class, shown(a).getClass());
        int metro = map(a, "metro.pdf");
        a.findViewById(R.id.systemm).performClick();
        assertTrue(shown(a) instanceof SystemMapFragment);
        // A different centre pixel shows that page_1.pdf was actually rendered, not only that the
        // page argument changed.
        assertNotEquals(metro, map(a, "page_1.pdf"));
    }

    @Test
    public void webPage() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView w1 = a.findViewById(R.id.webview), w2 = a.findViewById(R.id.webview_2);
        // With no url extra, the first WebView loads the service-alerts feed and the signup view
        // is shown.
        assertEquals("http://www.ttc.ca/RSS/Service_Alerts/index.rss", shadowOf(w1).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.signup).getVisibility());
        // The closure tab loads its feed into the second WebView and swaps which of the two views
        // is visible; the service tab swaps them back.
        a.findViewById(R.id.closure_alert).performClick();
        assertEquals("http://www.ttc.ca/RSS/subway_closures.rss", shadowOf(w2).getLastLoadedUrl());
        assertEquals(View.GONE, w1.getVisibility());
        assertEquals(View.VISIBLE, w2.getVisibility());
        a.findViewById(R.id.service_alert).performClick();
        assertEquals(View.VISIBLE, w1.getVisibility());
        assertEquals(View.GONE, w2.getVisibility());
        // A link tapped in the page goes through the view's client to LoginActivity.
        assertTrue(shadowOf(w1).getWebViewClient().shouldOverrideUrlLoading(w1, "http://www.ttc.ca/link.html"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://www.ttc.ca/link.html", i.getStringExtra("url"));
        // w1 has no history at this point, so back closes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With a url extra, that page loads in place of the feed and the signup view is hidden.
        WebViewActivity b = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://www.ttc.ca/page")).setup().get();
        assertEquals("http://www.ttc.ca/page", shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, b.findViewById(R.id.signup).getVisibility());
    }
}
