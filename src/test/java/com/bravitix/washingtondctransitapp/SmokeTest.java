package com.bravitix.washingtondctransitapp;

import android.support.v7.widget.RecyclerView;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppTest {
    @Test
    public void home() {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.notification_recycle);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 8);
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000);
        String t = texts(a.getWindow().getDecorView());
        System.out.println(t);
        assertTrue(t, t.contains("Red"));
    }
}
