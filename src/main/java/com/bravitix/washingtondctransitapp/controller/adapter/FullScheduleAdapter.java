/*
 * Lists routes from GlobalModel maps. Each non-null map fills a row with its RouteID and part of
 * its DirectionText. Tapping a row opens StopActivity with that row's map serialized by GsonClass
 * and mode "busway". Rows are created and bound with NotificationAdapter's holder classes. Null
 * entries become blank bar rows. Paging follows the same pattern: a scroll listener on a
 * LinearLayoutManager calls the OnLoadMoreListener near the end while the static Settings.loading
 * is false. It then sets that flag, and setLoaded clears it.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.util.HashMap;
import java.util.List;

public class FullScheduleAdapter extends RecyclerView.Adapter implements ConstVariable {


    public static Intent intent;
    private static String Tag = "JobApplicationAdapter";
    /**
     * Static, so the value from the most recently constructed adapter is shared by all.
     */
    public static int adapterMode;
    Context context;
    JsonPost jpl;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    int currPo = 0;
    int last_randomAndroidColor=0;

    private int visibleThreshold = 1; // The minimum amount of items to have below
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private List<GlobalModel> adapterList;
    private int itemLayout;
    private int overallYScroll;


    /**
     * The list is kept as given. No scroll listener is added unless the layout manager is a
     * LinearLayoutManager, and then paging never starts.
     */
    public FullScheduleAdapter(Context ctx, List<GlobalModel> students, RecyclerView recyclerView, int itemLayout, int adapterMode, final JsonPost jp) {

        this.adapterList = students;
        this.itemLayout = itemLayout;
        this.adapterMode = adapterMode;
        this.jpl = jp;

        context = ctx;


        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            overallYScroll = 0;
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            overallYScroll = overallYScroll + dy;

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Request the next page once the end of the list is reached
                            if (!Settings.loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && lastVisibleItem >= 3) {
                                // Setting the flag first keeps repeated onScrolled calls from
                                // requesting the same page. Example: 12 rows, last visible index
                                // 11 gives 12 <= 11 + 1, so onLoadMore fires.
                                Settings.loading = true;
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        currPo = position;
        // Null entries are placeholders and get VIEW_PROG.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayout, parent, false);
            // Holders are built from NotificationAdapter's classes, and onBindViewHolder below checks
            // that same type. Both must name the same class or no row is ever filled.
            vh = new NotificationAdapter.StudentViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blankbar, parent, false);

            vh = new NotificationAdapter.ProgressViewHolder(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only route rows are bound; the blank bar holder is left as inflated.
        if (holder instanceof NotificationAdapter.StudentViewHolder) {
            final GlobalModel singleStudent = adapterList.get(position);


            HashMap<String, Object> detailMap = singleStudent.getMapMain();

            try {

                ((NotificationAdapter.StudentViewHolder) holder).gView.setTag(singleStudent.getMapMain());

                if (detailMap.get("RouteID") != null) {
                    ((NotificationAdapter.StudentViewHolder) holder).mainhead.setText(detailMap.get("RouteID").toString());
                }
                // DirectionText is split on every hyphen and element 1 is shown, so "A-B-C" gives
                // "B". A text without a hyphen is shown whole.
                ((NotificationAdapter.StudentViewHolder) holder).reached_at.setText("");
                // Worked edge cases: "-B" splits to ["", "B"] and shows "B". "A-" splits to ["A"]
                // only, so index 1 throws; the catch below logs it and the click listener is never
                // set for that row.
                if (detailMap.get("DirectionText") != null) {
                    String direction = detailMap.get("DirectionText").toString();
                    ((NotificationAdapter.StudentViewHolder) holder).reached_at.setText(direction.contains("-") ? direction.split("\\-")[1] : direction);
                }
                ((NotificationAdapter.StudentViewHolder) holder).gView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.e(Tag+"193","click "+v.getTag());
                        // The tag was set to this row's map at the start of each bind, so a
                        // recycled holder sends the map it currently shows.
                        if(v.getTag()!=null) {

                            Intent i = new Intent(context, StopActivity.class);
                            // The map goes as the string from GsonClass.serializeHashMap under
                            // "details"; "mode" is always "busway" here.
                            i.putExtra("details", new GsonClass().serializeHashMap((HashMap<String, Object>) v.getTag()));
                            i.putExtra("mode", "busway");
                            context.startActivity(i);
                        }
                    }
                });

            } catch (Exception e) {
                // Exceptions from binding, including the split above, are logged and swallowed;
                // globalModel is still assigned after the catch.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();

            }


            ((NotificationAdapter.StudentViewHolder) holder).globalModel = singleStudent;

        }

    }

    public void setLoaded() {
        // Must run after each page is added; until then !Settings.loading stays false and no
        // further page is requested.
        Settings.loading = false;
    }

    @Override
    public int getItemCount() {
        return adapterList != null ? adapterList.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public GlobalModel globalModel;
        public View gView;
        public TextView mainhead, reached_at;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            try {

                // findViewById returns null for an id missing from the layout, so a wrong layout
                // surfaces as a NullPointerException at bind time, not here.
                mainhead = (TextView) v.findViewById(R.id.mainhead);
                reached_at = (TextView) v.findViewById(R.id.reached_at);

            } catch (Exception e) {
                Utils.e(Tag + 173, "Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }

    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
        }
    }


}
