/*
 * Shows a paged list of incident alerts, one row per GlobalModel whose map supplies IncidentType,
 * Description and DateUpdated. A null entry in the list is drawn with the blank bar layout instead
 * of an alert. When the RecyclerView uses a LinearLayoutManager, a scroll listener asks the
 * OnLoadMoreListener for more rows near the bottom. That request is guarded by the static
 * Settings.loading flag, which must be cleared through setLoaded once the new page is in. The list
 * is stored as given, not copied.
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
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class AlertTTCAdapter extends RecyclerView.Adapter implements ConstVariable {


    public static Intent intent;
    private static String Tag = "StopListAdapter";
    /**
     * Static, so all instances share one value: the one set by the most recently constructed
     * adapter.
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
     * The scroll listener is attached only for a LinearLayoutManager, so with any other layout
     * manager onLoadMore is never called from here.
     */
    public AlertTTCAdapter(Context ctx, List<GlobalModel> students, RecyclerView recyclerView, int itemLayout, int adapterMode, final JsonPost jp) {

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
                                // Example: with 10 rows and last visible index 9, 10 <= 9 + 1
                                // holds and a page is requested; the lastVisibleItem >= 3 clause
                                // keeps short lists from triggering. The flag is set before the
                                // callback so repeated onScrolled calls during one fling request
                                // the page only once.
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
        // Null entries map to VIEW_PROG, which onCreateViewHolder inflates as the blank bar row.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayout, parent, false);
            vh = new StudentViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blankbar, parent, false);

            vh = new ProgressViewHolder(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only alert rows are filled; ProgressViewHolder rows keep their blank layout.
        if (holder instanceof StudentViewHolder) {
            final GlobalModel singleStudent = adapterList.get(position);


            HashMap<String, Object> detailMap = singleStudent.getMapMain();

            // The row view is tagged with its own map, so code holding only the view can get the
            // alert back.
            try {
                ((StudentViewHolder) holder).gView.setTag(singleStudent.getMapMain());

                ((StudentViewHolder) holder).title.setText("");
                ((StudentViewHolder) holder).description.setText("");
                // Title and description were emptied just above because holders are recycled;
                // without that, an alert missing IncidentType would show the previous row's title.
                if (detailMap.get("IncidentType") != null) {
                    ((StudentViewHolder) holder).title.setText((detailMap.get("IncidentType").toString().trim()));
                }
                if (detailMap.get("Description") != null) {
                    ((StudentViewHolder) holder).description.setText((detailMap.get("Description").toString().trim()));
                }
                // DateUpdated is reformatted from Utils.defaultFormat to Utils.localFormat; when
                // it is absent the date view is hidden rather than left with old text.
                if (detailMap.get("DateUpdated") != null) {
                    ((StudentViewHolder) holder).date.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).date.setText(Utils.getFormattedDate(context,detailMap.get("DateUpdated").toString().trim(), Utils.defaultFormat, Utils.localFormat));
                }else {
                    ((StudentViewHolder) holder).date.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // An exception during binding is logged and swallowed, leaving the row partly
                // filled; globalModel is still assigned below.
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
        // Until this runs after a page is added, the listener's !Settings.loading test fails and
        // no later page is requested by any adapter that reads the flag.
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
        public TextView title, description,date;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            try {
                // itemLayout must contain title, description and date TextViews; a missing id
                // leaves that field null and fails only at bind time.
                title = (TextView) v.findViewById(R.id.title);
                description = (TextView) v.findViewById(R.id.description);
                date = (TextView) v.findViewById(R.id.date);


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
