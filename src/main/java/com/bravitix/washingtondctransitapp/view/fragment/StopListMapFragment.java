/*
 * Draws the stops in the hosting StopActivity's selectedList on a Google map: a green marker for
 * the first entry, a red one for the last, blue ones in between, all joined by a polyline, with
 * the camera fitted to their bounds. The MapView is created in onViewCreated and loaded
 * asynchronously, and onMapReady stores the map and triggers the first draw through getMapLoaded.
 * getMapLoaded runs again on each local "TAG_REFRESH" broadcast (listened for only between
 * onResume and onPause), and also in onSaveInstanceState and onLowMemory. The fragment forwards
 * its lifecycle events to the MapView, and it relies on its host both implementing
 * OnFragmentInteractionListener and being a StopActivity.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StopListMapFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StopListMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StopListMapFragment extends Fragment implements OnMapReadyCallback {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * A new receiver is created on every onResume and the same object is unregistered in onPause,
     * so exactly one is registered while the fragment is resumed.
     */
    MyReceiver receiver;
    /**
     * Null until onMapReady runs; getMapLoaded checks it before clearing, adding markers or moving
     * the camera.
     */
    GoogleMap mGoogleMap;
    /**
     * Filled from the arguments in onCreate; nothing else in this class reads either value.
     */
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Found in onViewCreated; the lifecycle overrides below call into it, so they assume the view
     * has been created.
     */
    MapView map;
    MarkerOptions optionsM;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Before this callback mGoogleMap is null and getMapLoaded adds nothing, so this is the
        // first call that actually draws.
        getMapLoaded();
    }

    public StopListMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StopListMapFragment.
     */
    public static StopListMapFragment newInstance(String param1, String param2) {
        StopListMapFragment fragment = new StopListMapFragment();
        // Arguments are kept by the framework across fragment recreation, so onCreate reads them
        // back from here.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment is built with the bare constructor instead of newInstance; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stop_list_map, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = ((MapView) view.findViewById(R.id.map));
        // Passing savedInstanceState lets the MapView restore its own state; the layout must
        // contain a MapView with id map.
        map.onCreate(savedInstanceState);
        // The map arrives later on onMapReady, with this fragment as the callback.
        map.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the listener makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after the fragment has left its activity.
        mListener = null;
    }

    void getMapLoaded() {

        // Casts the activity to StopActivity each time. With a null or empty list the method
        // returns without clearing the map, so the previous drawing stays.
        if (((StopActivity)getActivity()).selectedList != null && ((StopActivity)getActivity()).selectedList.size() > 0) {
            Utils.e("139", "getMapLoaded" + ((StopActivity)getActivity()).selectedList);
            // This local shadows the optionsM field. One MarkerOptions is reused for every entry,
            // so any title, position or snippet an entry lacks keeps the previous entry's value.
            // Entries before the first with Lat and Lon have no position and are not drawn.
            MarkerOptions optionsM = new MarkerOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions plOptions = new PolylineOptions();

            if (mGoogleMap != null) {
                // Removes the markers and polyline of any earlier draw, so that repeated refreshes
                // do not stack.
                mGoogleMap.clear();
            }
            for (int i = 0; i < ((StopActivity)getActivity()).selectedList.size(); i++) {
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm = ((StopActivity)getActivity()).selectedList.get(i);

                // Title precedence is DirectionText, then Name, then StopName.
                if (hm.get("DirectionText") != null) {
                    optionsM.title(hm.get("DirectionText").toString().trim());
                } else if (hm.get("Name") != null) {
                    optionsM.title(hm.get("Name").toString().trim());
                } else if (hm.get("StopName") != null) {
                    optionsM.title(hm.get("StopName").toString().trim());
                }

                if (hm.get("Lat") != null && hm.get("Lon") != null) {
                    // Lat and Lon are parsed from their string forms after trimming, so " 38.9 "
                    // becomes 38.9; text that is not a number throws NumberFormatException.
                    optionsM.position(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim()), Double.parseDouble(hm.get("Lon").toString().trim())));
                }
                if (optionsM.getPosition() == null) {
                    continue;
                }

                // Points are appended in list order, so the line follows selectedList's order; the
                // colour and width are reset on each pass to the same values.
                plOptions.add(optionsM.getPosition());
                plOptions.color(Color.parseColor("#062e6b"));
                plOptions.width(15);


                // The bounds grow to cover every drawn position and later drive the camera.
                builder.include(optionsM.getPosition());

                // The first index is checked first, so a one-entry list gets only a green starting
                // marker and never the red end branch.
                if (i == 0) {
                    if (hm.get("StopID") != null) {
                        optionsM.snippet("Stop ID : " + hm.get("StopID").toString().trim() + " :- Starting Point");
                    } else if (hm.get("id") != null) {
                        // Only the part of id before the first dot is kept, so "1234.0" shows as
                        // "1234", followed by the Name in brackets.
                        optionsM.snippet("Station # : " + hm.get("id").toString().trim().split("\\.")[0] + "(" + hm.get("Name").toString().trim() + ") :- Starting Point");
                    }


                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                    optionsM.icon(bitmapMarker);
                } else if (i == ((StopActivity)getActivity()).selectedList.size() - 1) {
                    if (hm.get("StopID") != null) {
                        optionsM.snippet("Stop ID : " + hm.get("StopID").toString().trim() + " :- End Point");
                    } else if (hm.get("id") != null) {
                        optionsM.snippet("Station # : " + hm.get("id").toString().trim().split("\\.")[0] + "(" + hm.get("Name").toString().trim() + ") :- End Point");
                    }

                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    optionsM.icon(bitmapMarker);
                } else {
                    if (hm.get("StopID") != null) {
                        optionsM.snippet("Stop ID : " + hm.get("StopID").toString().trim());
                    } else if (hm.get("id") != null) {
                        optionsM.snippet("Station # : " + hm.get("id").toString().trim().split("\\.")[0] + "(" + hm.get("Name").toString().trim() + ")");
                    }

                    BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                    optionsM.icon(bitmapMarker);
                }

                if (mGoogleMap != null) {
                    // Each iteration adds one marker, built from the options as they stand after
                    // this entry's updates.
                    mGoogleMap.addMarker(optionsM);
                }
            }
            // Without any position there is nothing to fit or join.
            if (mGoogleMap != null && optionsM.getPosition() != null) {
                // The 50 is padding around the bounds in pixels, so markers at the edge are not
                // cut off.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                mGoogleMap.addPolyline(plOptions);
                // A bounds update needs the map's size, so the camera moves once the map view has
                // been laid out.
                map.post(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleMap.animateCamera(cu);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The MapView needs these forwarded calls to run its own lifecycle.
        map.onResume();

        receiver = new MyReceiver();
        // Registration and unregistration both go through the manager from Utils.context, so they
        // reach the same instance.
        LocalBroadcastManager.getInstance(Utils.context).
                registerReceiver(receiver, new IntentFilter("TAG_REFRESH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();

        LocalBroadcastManager.getInstance(Utils.context).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
        // Redraws right after the map state is saved, using the current selectedList.
        getMapLoaded();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
        // Forwards the low-memory signal and then redraws the markers.
        getMapLoaded();
    }

    /**
     * Ignores the intent's contents; any "TAG_REFRESH" broadcast simply triggers a full redraw
     * from selectedList.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.e("271", "BroadcastReceiver");
            getMapLoaded();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
