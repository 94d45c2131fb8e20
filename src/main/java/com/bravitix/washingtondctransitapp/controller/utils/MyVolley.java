package com.bravitix.washingtondctransitapp.controller.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue. init may be called many times; only the first call
 * creates the queue.
 */
public class MyVolley {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }
}
