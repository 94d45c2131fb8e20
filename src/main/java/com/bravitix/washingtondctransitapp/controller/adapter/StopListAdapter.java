/*
 * Drives a RecyclerView list of transit stops and stations: each GlobalModel's map becomes a row,
 * and a null entry becomes a blank placeholder row. Binding fills the heading and name text, then
 * branches on adapterMode to add coloured line badges, a favourite or delete button that calls
 * JsonPost, and a row tap that opens Predictions with the map serialized. A scroll listener added
 * in the constructor calls the OnLoadMoreListener near the end of the list and sets the static
 * Settings.loading flag. The caller must call setLoaded once new rows are in, or no further load
 * is requested.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Row types come from getItemViewType: a non-null model gets the caller's item layout, a null one
 * gets the blankbar layout.
 */
public class StopListAdapter extends RecyclerView.Adapter implements ConstVariable {

    /**
     * Held by reference as passed in, so rows the caller appends show up once the adapter is
     * notified; null entries mark placeholder rows.
     */
    private List<GlobalModel> adapterList;
    private int itemLayout;
    public static Intent intent;
    public int adapterMode;
    private static String Tag="StopListAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    JsonPost jpl;
    Context context;

    /**
     * The load-more listener is attached only when the RecyclerView already has a
     * LinearLayoutManager (or a subclass such as GridLayoutManager), so the layout manager must be
     * set before this constructor runs or scrolling never requests more rows.
     */
    public StopListAdapter(Context context, List<GlobalModel> students, RecyclerView recyclerView, int layout, int mode, JsonPost jp) {
        this.adapterList = students;
        this.itemLayout = layout;
        // Each adapter keeps its own mode; its StudentViewHolders read it when they look up views.
        adapterMode=mode;
        jpl=jp;
        this.context=context;

        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

            // Sums every vertical scroll delta since this adapter was built, so it reflects the
            // net scroll offset in pixels.
            overallYScroll = 0;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    overallYScroll = overallYScroll + dy;

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires when the last visible row is within visibleThreshold of the end, e.g.
                    // 20 rows with row 19 visible gives 20 <= 19 + 1. The lastVisibleItem >= 3
                    // test keeps short lists from firing: with 3 rows the last index is 2, so no
                    // load is requested.
                    if (!Settings.loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && lastVisibleItem>=3) {
                        // Set before the callback so the stream of onScrolled calls during the
                        // same fetch cannot fire again; the flag is static, so it is shared by
                        // every adapter that reads Settings.loading.
                        Settings.loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }
    int currPo=0;


    /**
     * Manage two different views
     *
     */
    @Override
    public int getItemViewType(int position) {
        currPo=position;
        // A null entry in the list is how a caller asks for a placeholder row, usually appended
        // while more rows load.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     */
    @Override
    public int getItemCount() {

        // A null list is shown as an empty list rather than failing.
        return adapterList != null ? adapterList.size() : 0;
    }


    private int overallYScroll;

    private OnLoadMoreListener onLoadMoreListener;


    /**
     * With a threshold of 1, loading starts only when the last or second-to-last row is on screen.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 1;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Create new views (invoked by the layout manager)
     *
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

            vh = new StudentViewHolder(v);
        } else {
            // Placeholder rows always use blankbar, whatever layout the caller gave.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blankbar, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;

    }


    int last_randomAndroidColor = 0;

    /**
     * Replace the contents of a view (invoked by the layout manager)
     *
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Placeholder rows have nothing to bind.
        if (holder instanceof StudentViewHolder) {
            GlobalModel singleStudent = adapterList.get(position);
            HashMap<String, Object> mapMain = singleStudent.getMapMain();


            // Any exception while binding, for example a missing "Code" entry in mode 5, is logged
            // and the row keeps whatever was set before it; globalModel is still assigned after
            // the catch.
            try {
                HashMap<String, Object> detailMap = mapMain;

                ((StudentViewHolder) holder).gView.setTag(singleStudent.getMapMain());
                ((StudentViewHolder) holder).clock.setTag(singleStudent.getMapMain());
                // Only the part before the first dot is shown, so an id of "5.0" becomes "Station
                // # : 5".
                if (detailMap.get("id") != null) {
                    ((StudentViewHolder) holder).mainhead.setText("Station # : " + detailMap.get("id").toString().split("\\.")[0]);
                }

                // Checked after "id", so a map that has both shows the stop number.
                if (detailMap.get("StopID") != null) {
                    ((StudentViewHolder) holder).mainhead.setText("Stop # : " + detailMap.get("StopID").toString());
                }

                // Later keys overwrite earlier ones: StopName wins over Name, which wins over
                // DirectionText.
                if (detailMap.get("DirectionText") != null) {
                    ((StudentViewHolder) holder).reached_at.setText(detailMap.get("DirectionText").toString());
                }
                if (detailMap.get("Name") != null) {
                    ((StudentViewHolder) holder).reached_at.setText(detailMap.get("Name").toString());
                }
                if (detailMap.get("StopName") != null) {
                    ((StudentViewHolder) holder).reached_at.setText(detailMap.get("StopName").toString());
                }

                // Mode 5 shows a station code on mainhead, coloured by the line currently held in
                // TrainLineStopsListFragment.linecode rather than by the row's own line codes.
                if (adapterMode == 5) {

                    ((StudentViewHolder) holder).mainhead.setText(detailMap.get("Code").toString());
                    ((StudentViewHolder) holder).mainhead.setTextColor(Color.parseColor("#ffffff"));

                    // A linecode outside these six leaves the background as the layout or a
                    // recycled row set it.
                    if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("BL")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("GR")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("OR")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("RD")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.redway));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("SV")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.silver));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("YL")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.yellowway));
                    }


                    // Each LineCodeN block shows and colours its own badge, mainheadN, and hides it
                    // when the code is absent or empty, so a recycled row never keeps badges from a
                    // previous station. Only BL, GR, OR, RD, SV and YL set a colour.
                    if (detailMap.get("LineCode1") != null && detailMap.get("LineCode1").toString().length() > 0) {

                        ((StudentViewHolder) holder).mainhead1.setVisibility(View.VISIBLE);

                        // Each code maps to one colour resource, compared without case: "bl" and
                        // "BL" both give blue.
                        if (detailMap.get("LineCode1").toString().equalsIgnoreCase("BL")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.blue));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("GR")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("OR")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("RD")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("SV")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("YL")) {

                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }


                    } else {
                        ((StudentViewHolder) holder).mainhead1.setVisibility(View.GONE);
                    }

                    // Same rules as LineCode1, for the second badge.
                    if (detailMap.get("LineCode2") != null && detailMap.get("LineCode2").toString().length() > 0) {
                        ((StudentViewHolder) holder).mainhead2.setVisibility(View.VISIBLE);

                        if (detailMap.get("LineCode2").toString().equalsIgnoreCase("BL")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.blue));

                        } else if (detailMap.get("LineCode2").toString().equalsIgnoreCase("GR")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (detailMap.get("LineCode2").toString().equalsIgnoreCase("OR")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (detailMap.get("LineCode2").toString().equalsIgnoreCase("RD")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (detailMap.get("LineCode2").toString().equalsIgnoreCase("SV")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (detailMap.get("LineCode2").toString().equalsIgnoreCase("YL")) {

                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }


                    } else {
                        ((StudentViewHolder) holder).mainhead2.setVisibility(View.GONE);
                    }

                    // Same rules as LineCode1, for the third badge.
                    if (detailMap.get("LineCode3") != null && detailMap.get("LineCode3").toString().length() > 0) {
                        ((StudentViewHolder) holder).mainhead3.setVisibility(View.VISIBLE);

                        if (detailMap.get("LineCode3").toString().equalsIgnoreCase("BL")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.blue));

                        } else if (detailMap.get("LineCode3").toString().equalsIgnoreCase("GR")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (detailMap.get("LineCode3").toString().equalsIgnoreCase("OR")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (detailMap.get("LineCode3").toString().equalsIgnoreCase("RD")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (detailMap.get("LineCode3").toString().equalsIgnoreCase("SV")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (detailMap.get("LineCode3").toString().equalsIgnoreCase("YL")) {

                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }


                    } else {
                        ((StudentViewHolder) holder).mainhead3.setVisibility(View.GONE);
                    }


                    // Same rules as LineCode1, for the fourth badge.
                    if (detailMap.get("LineCode4") != null && detailMap.get("LineCode4").toString().length() > 0) {
                        ((StudentViewHolder) holder).mainhead4.setVisibility(View.VISIBLE);

                        if (detailMap.get("LineCode4").toString().equalsIgnoreCase("BL")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.blue));

                        } else if (detailMap.get("LineCode4").toString().equalsIgnoreCase("GR")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (detailMap.get("LineCode4").toString().equalsIgnoreCase("OR")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (detailMap.get("LineCode4").toString().equalsIgnoreCase("RD")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (detailMap.get("LineCode4").toString().equalsIgnoreCase("SV")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (detailMap.get("LineCode4").toString().equalsIgnoreCase("YL")) {

                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }


                    } else {
                        ((StudentViewHolder) holder).mainhead4.setVisibility(View.GONE);
                    }


                } else if (adapterMode == 2) {

                    // Mode 2 shows the station code on mainhead, in white, like mode 5 but without
                    // the badges.
                    if (detailMap.get("Code") != null) {
                        ((StudentViewHolder) holder).mainhead.setText(detailMap.get("Code").toString());
                        ((StudentViewHolder) holder).mainhead.setTextColor(Color.parseColor("#ffffff"));

                    }

                    // Here only BL and GR change the background; any other line code leaves it
                    // unchanged.
                    if (detailMap.get("LineCode1") != null) {
                        if (detailMap.get("LineCode1").toString().equalsIgnoreCase("BL")) {

                            ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));

                        } else if (detailMap.get("LineCode1").toString().equalsIgnoreCase("GR")) {

                            ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        }
                    }

                    ((StudentViewHolder) holder).clock.setImageResource(R.drawable.fav_start_icon_fill);
                    ((StudentViewHolder) holder).clock.setVisibility(View.VISIBLE);


                    ((StudentViewHolder) holder).clock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The tag here is the row's map set at the start of binding; a null
                            // tag means there is nothing to delete.
                            Utils.e(Tag + 193, "click " + v.getTag());
                            if (v.getTag() != null) {
                                // Mode 2 passes 50 with "Stop", while mode 3 below passes 47 with
                                // "Recent"; jpl is passed as well as being the receiver.
                                jpl.deleteFavourite((HashMap<String, Object>) v.getTag(), 50, jpl, "Stop");
                            }
                        }
                    });
                } else if (adapterMode == 3) {

                    ((StudentViewHolder) holder).clock.setImageResource(R.drawable.delete_icon);
                    ((StudentViewHolder) holder).clock.setVisibility(View.VISIBLE);

                    ((StudentViewHolder) holder).clock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Utils.e(Tag + 193, "click " + v.getTag());
                            // Same pattern as the favourite button, but shown with the delete icon
                            // and the "Recent" category.
                            if (v.getTag() != null) {
                                jpl.deleteFavourite((HashMap<String, Object>) v.getTag(), 47, jpl, "Recent");
                            }
                        }
                    });

                }

                ((StudentViewHolder) holder).gView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utils.e(Tag + 193, "click " + v.getTag());

                        // Reads the map set as this view's tag during binding, not the list entry,
                        // so the click uses the data of whatever row the view last showed.
                        HashMap<String, Object> clkMap = (HashMap<String, Object>) v.getTag();

                        if (clkMap != null) {

                            // Only key presence is tested, so a map with a LineCode1 key opens in
                            // "subway" mode even if its value is null or empty; every other map
                            // uses "STL".
                            if (clkMap.containsKey("LineCode1")) {
                                Intent i = new Intent(context, Predictions.class);
                                // The whole row map is sent as a serialized string under
                                // "details", so Predictions receives every field of the row, not
                                // just an id.
                                i.putExtra("details", new GsonClass().serializeHashMap((HashMap<String, Object>) v.getTag()));
                                i.putExtra("mode", "subway");
                                context.startActivity(i);
                            } else {
                                Intent i = new Intent(context, Predictions.class);
                                i.putExtra("details", new GsonClass().serializeHashMap((HashMap<String, Object>) v.getTag()));
                                i.putExtra("mode", "STL");
                                context.startActivity(i);
                            }

                        }
                    }
                });

            } catch (Exception e) {
                // Logged under a fixed tag, then the stack trace is printed; binding goes on to
                // set globalModel.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }


            ((StudentViewHolder) holder).globalModel = singleStudent;


        }
    }






    /**
     * Clears the shared Settings.loading flag that the scroll listener checks.
     */
    public void setLoaded() {
        Settings.loading = false;
    }


    /**
     * Holds the blankbar placeholder row; nothing is bound to it.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Station or stop heading; in modes 2 and 5 it also shows the code on a line-coloured
         * background.
         */
        public TextView mainhead;
        /**
         * Badge views mainhead1 to mainhead4 each show one of LineCode1 to LineCode4 in mode 5.
         */
        public TextView mainhead1;
        public TextView mainhead2;
        public TextView mainhead3;
        public TextView mainhead4;
        /**
         * Name line, filled from DirectionText, Name or StopName.
         */
        public TextView reached_at;
        /**
         * Action icon: a filled favourite star in mode 2 and a delete icon in mode 3, with a click
         * handler set only in those modes.
         */
        ImageView clock;
        /**
         * The whole row view; tapping it opens Predictions.
         */
        public  View gView;


        /**
         * Set at the end of each bind so code holding the holder can reach the model it last
         * displayed.
         */
        public GlobalModel globalModel;


        /**
         * Non-static inner class, so the constructor can read the adapter's adapterMode to decide
         * which views to look up.
         */
        public StudentViewHolder(View v) {
            super(v);

            gView = v;
            // A failed lookup is logged and leaves the remaining fields null.
            try {

                mainhead = (TextView) v.findViewById(R.id.mainhead);


                // The four badge views are looked up only in modes 2 and 5, using the adapter's
                // adapterMode. In other modes they stay null, so binding must not touch them.
                if(adapterMode==5 || adapterMode==2) {
                    mainhead1 = (TextView) v.findViewById(R.id.mainhead1);
                    mainhead2 = (TextView) v.findViewById(R.id.mainhead2);
                    mainhead3 = (TextView) v.findViewById(R.id.mainhead3);
                    mainhead4 = (TextView) v.findViewById(R.id.mainhead4);
                }
                // Looked up in every mode, unlike the four badges.
                reached_at = (TextView) v.findViewById(R.id.reached_at);
                clock = (ImageView) v.findViewById(R.id.clock);


            } catch (Exception e) {
                Utils.e(Tag + 173, "Exception======================Exception======================Exception");
                e.printStackTrace();
            }


        }
    }


}
