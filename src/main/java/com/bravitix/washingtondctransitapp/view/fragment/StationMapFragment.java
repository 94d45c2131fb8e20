/*
 * Shows the entries held by the host MetroTrainStation activity on a MapView. Each entry with
 * coordinates becomes a cyan marker, the entries are joined in list order by one polyline, and the
 * camera is fitted around them. onViewCreated creates the MapView and asks for the map
 * asynchronously, and onMapReady stores the map and draws for the first time through getMapLoaded.
 * The same drawing runs again when a local "TAG_REFRESH" broadcast arrives while the fragment is
 * resumed, and on saving state or low memory. Lifecycle calls are passed on to the MapView, which
 * needs them to work.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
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
 * {@link StationMapFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class StationMapFragment extends Fragment implements OnMapReadyCallback, ConstVariable {

    /**
     * Null until onMapReady runs; getMapLoaded checks it before each map call, so drawing
     * requested earlier adds nothing to the map.
     */
    GoogleMap mGoogleMap;
    MapView map;
    MarkerOptions optionsM;
    private OnFragmentInteractionListener mListener;
    /**
     * A new instance is created and registered in each onResume, and that instance is unregistered
     * in onPause.
     */
    MyReceiver receiver;
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public StationMapFragment() {
        // Required empty public constructor
    }

    /**
     * The first drawing happens here, because only now is a map available to draw on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        getMapLoaded();
    }

    /**
     * Use this factory method to create a new instance of
     * {@link StationMapFragment} using the provided parameters.
     */
    // TODO: Rename and change types and number of parameters
    public static StationMapFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle so that they survive the fragment being
        // recreated; onCreate reads them back.
        StationMapFragment fragment = new StationMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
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

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // mListener is cleared in onDetach, so a press after detaching is ignored.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = (MapView) view.findViewById(R.id.map);
        // MapView needs its own onCreate before use; the later lifecycle methods forward onResume,
        // onPause, onDestroy, onSaveInstanceState and onLowMemory in the same way.
        map.onCreate(savedInstanceState);
        // The map arrives later through onMapReady on this fragment, not as a return value.
        map.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws and the fragment cannot be
        // shown.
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
        mListener = null;
    }

    //onStart===>onResume===>onPause===>onStop===>onDestroy
    void getMapLoaded() {
        // Draws the host's selectedList on the map. It requires the host activity to be a
        // MetroTrainStation, or the casts throw. A null or empty list returns at once and leaves
        // whatever the map already shows.
        if (((MetroTrainStation) getActivity()).selectedList != null && ((MetroTrainStation) getActivity()).selectedList.size() > 0) {

            Utils.e("139", "getMapLoaded" + ((MetroTrainStation) getActivity()).selectedList);
            MarkerOptions optionsM = new MarkerOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions plOptions = new PolylineOptions();

            if (mGoogleMap != null) {
                // Removes the markers and polyline from an earlier call so that a refresh does not
                // stack a second copy on top.
                mGoogleMap.clear();
            }
            // A single MarkerOptions is reused for every item. An item missing a title, Lat/Lon or
            // Code keeps the value set by an earlier item; items before the first with Lat/Lon have
            // no position and are not drawn.
            for (int i = 0; i < ((MetroTrainStation) getActivity()).selectedList.size(); i++) {
                HashMap<String, Object> hm = new HashMap<>();
                hm = ((MetroTrainStation) getActivity()).selectedList.get(i);
                // Title precedence is DirectionText, then Name, then StopName.
                if (hm.get("DirectionText") != null) {
                    optionsM.title(hm.get("DirectionText").toString().trim());
                } else if (hm.get("Name") != null) {
                    optionsM.title(hm.get("Name").toString().trim());
                } else if (hm.get("StopName") != null) {
                    optionsM.title(hm.get("StopName").toString().trim());
                }

                if (hm.get("Lat") != null && hm.get("Lon") != null) {
                    // Lat and Lon are read as text and parsed, so a value that is not a number
                    // throws NumberFormatException and ends the drawing.
                    optionsM.position(new LatLng(Double.parseDouble(hm.get("Lat").toString().trim()), Double.parseDouble(hm.get("Lon").toString().trim())));
                }
                // Skipped items add no marker, no polyline point and no bounds point.
                if (optionsM.getPosition() == null) {
                    continue;
                }
                // Points are appended in list order, so the line joins the stations in the order
                // they appear in selectedList.
                plOptions.add(optionsM.getPosition());
                // There is only one polyline, so the last item with a known code sets its colour
                // for the whole line. For example, items coded BL, BL and RD give one red line. An
                // unknown or empty code leaves the colour as it was.
                if (hm.get("LineCode1") != null && hm.get("LineCode1").toString().length() > 0) {
                    if (hm.get("LineCode1").toString().equalsIgnoreCase("BL")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.blue));

                    } else if (hm.get("LineCode1").toString().equalsIgnoreCase("GR")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.greenway));

                    } else if (hm.get("LineCode1").toString().equalsIgnoreCase("OR")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.orange));
                    } else if (hm.get("LineCode1").toString().equalsIgnoreCase("RD")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.redway));
                    } else if (hm.get("LineCode1").toString().equalsIgnoreCase("SV")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.silver));
                    } else if (hm.get("LineCode1").toString().equalsIgnoreCase("YL")) {
                        plOptions.color(Utils.context.getResources().getColor(R.color.yellowway));
                    }
                }
                // The same width is set on every pass, so it is the final line width.
                plOptions.width(15);

                // The bounds grow to cover every drawn position, and the camera is later fitted to
                // them.
                builder.include(optionsM.getPosition());
                // The first, last and middle branches build the same snippet. For example, Code
                // "A01" with Name "X" gives "Station # : A01(X)", and without a Name it gives
                // "Station # : A01".
                if (i == 0) {
                    if (hm.get("Code") != null) {
                        optionsM.snippet("Station # : " + hm.get("Code").toString().trim() + (hm.get("Name") != null ? "(" + hm.get("Name").toString().trim() + ")" : ""));
                    }
                } else if (i == ((MetroTrainStation) getActivity()).selectedList.size() - 1) {
                    if (hm.get("Code") != null) {
                        optionsM.snippet("Station # : " + hm.get("Code").toString().trim() + (hm.get("Name") != null ? "(" + hm.get("Name").toString().trim() + ")" : ""));
                    }
                } else {
                    if (hm.get("Code") != null) {
                        optionsM.snippet("Station # : " + hm.get("Code").toString().trim() + (hm.get("Name") != null ? "(" + hm.get("Name").toString().trim() + ")" : ""));
                    }
                }
                BitmapDescriptor bitmapMarker =
                        BitmapDescriptorFactory.defaultMarker(
                                BitmapDescriptorFactory.HUE_CYAN
                        );

                optionsM.icon(bitmapMarker);
                if (mGoogleMap != null) {
                    // Each drawn item gets its own marker, built from the option values set so far
                    // in this pass.
                    mGoogleMap.addMarker(optionsM);
                }
            }
            // Without any position there is nothing to frame or join.
            if (mGoogleMap != null && optionsM.getPosition() != null) {
                // The second argument is the padding in pixels kept between the framed positions
                // and the edges of the map.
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
        // Starts the map view and begins listening for refresh broadcasts only while the fragment
        // is visible.
        map.onResume();
        receiver = new MyReceiver();
        // Registration uses the application context held in Utils, and unregistration in onPause
        // uses that same context.
        LocalBroadcastManager.getInstance(Utils.context).registerReceiver(receiver, new IntentFilter("TAG_REFRESH"));

    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
        // After this call, refresh broadcasts no longer redraw until the next onResume registers a
        // receiver again.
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
        // Saves the map's state into the bundle before the map is drawn again.
        map.onSaveInstanceState(outState);
        getMapLoaded();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
        // After the MapView has handled low memory, the markers and line are drawn again from
        // selectedList.
        getMapLoaded();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Receives the local "TAG_REFRESH" broadcast and redraws the map from the host's current
     * selectedList; the intent's contents are not read.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.e("271", "BroadcastReceiver");
            getMapLoaded();
        }
    }
}
