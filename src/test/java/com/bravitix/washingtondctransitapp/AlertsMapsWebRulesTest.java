package com.bravitix.washingtondctransitapp;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bravitix.washingtondctransitapp.controller.adapter.AlertTTCAdapter;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.view.activity.SystemMaps;
import com.bravitix.washingtondctransitapp.view.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.bravitix.washingtondctransitapp.AlertsMapsWebTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of alerts, maps and the web page: incident dates, the map tabs, web back and the url extra. */
public class AlertsMapsWebRulesTest extends AppTest {

    @Test
    public void incidentDate() {
        Application c = RuntimeEnvironment.getApplication();
        // A row without DateUpdated hides its date view.
        List<GlobalModel> rows = new ArrayList<>();
        rows.add(new GlobalModel(map("Description", "No date"), 1));
        RecyclerView rv = new RecyclerView(c);
        rv.setLayoutManager(new LinearLayoutManager(c));
        rv.setAdapter(new AlertTTCAdapter(c, rows, rv, R.layout.alert_item, 1, null));
        assertEquals("No date\n", texts(lay(rv)));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.date).getVisibility());
    }

    @Test
    public void mapTabsRecolourAndGoBack() {
        SystemMaps a = Robolectric.buildActivity(SystemMaps.class).setup().get();
        int red = a.getResources().getColor(R.color.red), accent = a.getResources().getColor(R.color.colorAccent);
        // The subway tab only recolours: the map shown stays with its page.
        a.findViewById(R.id.subwaym).performClick();
        assertEquals("metro.pdf", shown(a).getArguments().getString("page"));
        assertEquals(red, bg(a.findViewById(R.id.subwaym)));
        assertEquals(accent, bg(a.findViewById(R.id.servicem)));
        // Back returns to the page shown before; Home closes the maps.
        a.findViewById(R.id.systemm).performClick();
        shown(a);
        a.onBackPressed();
        assertEquals("metro.pdf", shown(a).getArguments().getString("page"));
        a.findViewById(R.id.rl_home).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webBackAndTabs() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView w1 = a.findViewById(R.id.webview);
        // With history the view goes back and the activity stays.
        shadowOf(w1).pushEntryToHistory("http://www.ttc.ca/a");
        shadowOf(w1).pushEntryToHistory("http://www.ttc.ca/b");
        a.onBackPressed();
        assertEquals(1, shadowOf(w1).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With a url extra, on a fresh start of the app, the closure tab loads the closures feed.
        WebViewActivity.CLOSURES_PAGE_URL = null;
        WebViewActivity b = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://www.ttc.ca/page")).setup().get();
        b.findViewById(R.id.closure_alert).performClick();
        assertEquals("http://www.ttc.ca/RSS/subway_closures.rss", shadowOf((WebView) b.findViewById(R.id.webview_2)).getLastLoadedUrl());
        b.findViewById(R.id.service_alert).performClick();
        assertEquals("http://www.ttc.ca/page", shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
