/*
 * Shows the favourite stops and refetches them each time the fragment resumes. onCreate builds one
 * JsonPost and registers a listener. onResume asks that JsonPost for favourites of type "Stop"
 * with mode 113. On a mode-113 reply, the listener saves the reply's "taglist" into
 * MainActivity.tagList and passes "details" to loadData, which rebuilds the rows and sets a new
 * StopListAdapter holding the same JsonPost. onViewCreated runs before onResume, so the views
 * loadData touches already exist when the request goes out.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Favourite stops and stations (type "Stop"), listed with StopListAdapter mode 2: the filled star
 * deletes a favourite (mode 50), which reloads the list through mode 113, and a row tap opens
 * Predictions.
 */
public class FavouriteList extends Fragment {
    /**
     * Log label prefix; the callback appends "50" to tell its log lines apart.
     */
    static String TAG = "FavouriteList";
    private OnFragmentInteractionListener mListener;
    /**
     * Created once in onCreate and reused on every resume; each adapter built by loadData is
     * handed this same instance.
     */
    JsonPost jp;
    RecyclerView recyclevv;
    TextView tv_placeholder;

    public FavouriteList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, not onCreateView, so one instance and its listener live as long as
        // the fragment, across view recreation.
        jp = new JsonPost(getActivity());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException {
                Utils.e(TAG + "50", "tmpMap : " + tmpMap);
                if (mode == 113 && tmpMap != null) {
                    // Tag i belongs to favourite i; Predictions checks a stop's star against them.
                    MainActivity.tagList = (ArrayList<HashMap<String, Object>>) tmpMap.get("taglist");
                    // A reply without "details" reaches loadData as null, which gives an empty
                    // list.
                    loadData((List<HashMap<String, Object>>) tmpMap.get("details"));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclevv = (RecyclerView) view.findViewById(R.id.notification_recycle);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        // Set once here; loadData only swaps adapters and never touches the layout manager.
        recyclevv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so stars set or cleared in Predictions show here.
        jp.getFavourites("Stop", 113);
    }

    /**
     * Replaces the whole list on each call, wrapping every map in a GlobalModel with 1 as its
     * second argument. Each call builds a fresh adapter in mode 2 with the stoplist_item layout,
     * so nothing carries over from the previous adapter. Null or empty input gives zero rows. For
     * example, three favourites give three rows and a hidden placeholder.
     */
    public void loadData(List<HashMap<String, Object>> viewList) {
        List<GlobalModel> rows = new ArrayList<>();
        if (viewList != null) {
            for (HashMap<String, Object> mp : viewList) {
                rows.add(new GlobalModel(mp, 1));
            }
        }
        // Exactly one of the placeholder and the list is visible at a time, chosen by whether any
        // row was built.
        tv_placeholder.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclevv.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        recyclevv.setAdapter(new StopListAdapter(getActivity(), rows, recyclevv, R.layout.stoplist_item, 2, jp));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; attaching to any other context fails at
        // once with a RuntimeException that names that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity it left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
