/*
 * Shows saved trip plans in a RecyclerView, one row per GlobalModel whose map supplies direction,
 * stops and plan date/time, while a null list entry renders as a blank footer row. A scroll
 * listener fires the OnLoadMoreListener when the list nears its end, guarded by the static
 * Settings.loading flag that setLoaded clears once the caller has added items. Each row's delete,
 * map and predictions icons carry that row's map as their view tag, and their click handlers read
 * it back at click time. Delete goes through a confirmation dialog to JsonPost.deletePlans, and
 * map and predictions open MapsTripPlan and Predictions with the map serialized to JSON.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MapsTripPlan;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TripPlansAdapter extends RecyclerView.Adapter implements ConstVariable {
    /**
     * View type codes returned by getItemViewType: a non-null entry is a plan row, a null entry is
     * the blank footer row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private static String Tag = "JobApplicationAdapter";
    /**
     * Static, so every new adapter overwrites the mode of any earlier one.
     */
    public static int adapterMode;
    public static Intent intent;
    /**
     * Refreshed on each scroll event from the layout manager and compared with visibleThreshold to
     * detect the list's end.
     */
    private int totalItemCount;
    /**
     * Holds the last position passed to getItemViewType.
     */
    int currPo = 0;
    private int lastVisibleItem;
    private List<GlobalModel> adapterList;
    /**
     * Running sum of every vertical scroll delta since construction, reset to 0 when the listener
     * is attached.
     */
    private int overallYScroll;
    private int itemLayout;
    int last_randomAndroidColor = 0;
    private OnLoadMoreListener onLoadMoreListener;
    Context context;
    /**
     * Handed to the delete confirmation so the dialog can call deletePlans on it.
     */
    JsonPost jpl;
    // The minimum amount of students to have below your current scroll position before loading again.
    private int visibleThreshold = 1;

    /**
     * Month from Calendar is zero-based, hence the +1, and no part is zero-padded, so month index
     * 2, day 5 gives "...-3-5"; it only appears in a log line.
     */
    String currentDate; // This is currentdate

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public GlobalModel globalModel;
        public View gView;
        public TextView rno;
        public TextView from;
        public TextView to;
        public TextView predictions;
        public TextView datetime;
        ImageView delete,rlocation;

        /**
         * Looks up the row's three text fields, date/time field and two icons once, so binding
         * reuses them without searching the view tree again.
         */
        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            try {
                rno = (TextView)v.findViewById(R.id.rno);
                from = (TextView)v.findViewById(R.id.from);
                to = (TextView)v.findViewById(R.id.to);
                predictions = (TextView)v.findViewById(R.id.predictions);
                datetime = (TextView)v.findViewById(R.id.datetime);
                delete = (ImageView)v.findViewById(R.id.delete);
                rlocation = (ImageView)v.findViewById(R.id.rlocation);
            } catch (Exception e) {
                Utils.e(Tag+"173","Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the blank footer view; onBindViewHolder puts nothing into it.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * The list is kept by reference, so items the caller adds to it show up after the matching
     * notify call without a new adapter.
     */
    public TripPlansAdapter(Context context,List<GlobalModel> students, RecyclerView recyclerView, int layout, int mode,JsonPost jp) {
        adapterList = students;
        itemLayout = layout;
        adapterMode = mode;
        jpl = jp;
        this.context = context;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        currentDate = year+"-" + (month+1)+"-"+day;

        // Load-more works only with a LinearLayoutManager; with any other layout manager no scroll
        // listener is attached and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            overallYScroll = 0;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallYScroll = overallYScroll + dy;
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 10 items and last visible position 9, 10 <= 9 + 1 holds and loading
                    // starts; lastVisibleItem >= 3 keeps a list that ends within its first four
                    // rows from asking for more.
                    if (!Settings.loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold) && lastVisibleItem>=3) {
                        // End has been reached
                        Settings.loading = true;
                        // The flag is set before this check, so a missing listener still leaves
                        // loading stuck at true until setLoaded runs.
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
        // A null entry the caller appends as a footer placeholder makes this return VIEW_PROG.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The item layout passed to the constructor must contain the rno, from, to, predictions,
        // datetime, delete and rlocation views.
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


        // Footer holders fall through with nothing bound.
        if (holder instanceof StudentViewHolder) {

            // The same map object becomes the tag of all three icons, so every click handler below
            // works on this row's current data.
            final GlobalModel singleStudent = adapterList.get(position);
            final HashMap<String, Object> detailMap = singleStudent.getMapMain();
            Utils.e(Tag+"129","currentDate "+currentDate);

            try {

                ((TripPlansAdapter.StudentViewHolder) holder).delete.setTag(singleStudent.getMapMain());
                ((TripPlansAdapter.StudentViewHolder) holder).rlocation.setTag(singleStudent.getMapMain());
                ((TripPlansAdapter.StudentViewHolder) holder).predictions.setTag(singleStudent.getMapMain());
                // A missing key empties its field, so a recycled row shows nothing of the row before.
                ((TripPlansAdapter.StudentViewHolder) holder).rno.setText("");
                ((TripPlansAdapter.StudentViewHolder) holder).from.setText("");
                ((TripPlansAdapter.StudentViewHolder) holder).to.setText("");
                ((TripPlansAdapter.StudentViewHolder) holder).datetime.setText("");
                if (detailMap.get("Direction") != null) {((TripPlansAdapter.StudentViewHolder) holder).rno.setText(detailMap.get("Direction").toString());}
                if (detailMap.get("from_stop_title") != null) {((TripPlansAdapter.StudentViewHolder) holder).from.setText(detailMap.get("from_stop_title").toString());}
                if (detailMap.get("to_stop_title") != null) {((TripPlansAdapter.StudentViewHolder) holder).to.setText(detailMap.get("to_stop_title").toString());}
                // Date and time are shown joined by a space only when both keys are present;
                // otherwise the field stays empty.
                if ((detailMap.get("plan_date") != null) && detailMap.get("plan_time") != null) {((TripPlansAdapter.StudentViewHolder) holder).datetime.setText(detailMap.get("plan_date").toString()+" "+detailMap.get("plan_time").toString());}

                ((TripPlansAdapter.StudentViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.e(Tag+"182","delete "+v.getTag());
                        // Mode 50 is the value that makes fn_validation_cancel call deletePlans
                        // when the user confirms.
                        Validations.fn_validation_cancel("Are you sure you want to delete this row?", context,(HashMap<String, Object>) v.getTag(),jpl,50);

                    }
                });

                ((TripPlansAdapter.StudentViewHolder) holder).rlocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.e(Tag+"175","rlocation "+v.getTag());
                        HashMap<String, Object> tmpMap = (HashMap<String, Object>) v.getTag();
                        Intent i=new Intent(context,MapsTripPlan.class);
                        // The whole row map travels to MapsTripPlan as one JSON string under the
                        // "details" extra.
                        i.putExtra("details", new GsonClass().serializeHashMap(tmpMap));
                        context.startActivity(i);
                    }
                });

                ((TripPlansAdapter.StudentViewHolder) holder).predictions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.e(Tag+"183","predictions "+v.getTag());
                        // Predictions expects its own key names, so the origin stop's fields are
                        // copied under them: from_lat → Lat, from_long → Lon, from_stop_title →
                        // DirectionText, from_stop_tag → StopID, route_tag → RouteID.
                        HashMap<String, Object> tmpMap = new HashMap<>();
                        tmpMap.put("Lat",((HashMap<String, Object>) v.getTag()).get("from_lat"));
                        tmpMap.put("Lon",((HashMap<String, Object>) v.getTag()).get("from_long"));
                        tmpMap.put("DirectionText",((HashMap<String, Object>) v.getTag()).get("from_stop_title"));
                        tmpMap.put("StopID",((HashMap<String, Object>) v.getTag()).get("from_stop_tag"));
                        tmpMap.put("RouteID",((HashMap<String, Object>) v.getTag()).get("route_tag"));
                        tmpMap.put("Direction",((HashMap<String, Object>) v.getTag()).get("Direction"));
                        tmpMap.put("direction_tag",((HashMap<String, Object>) v.getTag()).get("direction_tag"));

                        Intent i = new Intent(context, Predictions.class);
                        i.putExtra("details", new GsonClass().serializeHashMap(tmpMap));
                        // Predictions receives an empty "mode" extra.
                        i.putExtra("mode","");
                        context.startActivity(i);
                    }
                });

            } catch (Exception e) {
                // Any exception while binding is logged and swallowed, so a row may show only the
                // fields and handlers set before the failure.
                Utils.e("EventDataAdapter 155","Exception======================Exception======================Exception");
                e.printStackTrace();
            }
            ((TripPlansAdapter.StudentViewHolder) holder).globalModel = singleStudent;
        }
    }

    /**
     * Clears the shared Settings.loading flag that the scroll listener checks.
     */
    public void setLoaded() {
        // The caller should call this after adding the new page of items, or no later scroll can
        // trigger onLoadMore again.
        Settings.loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return adapterList != null ? adapterList.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // May be set after construction; the scroll listener reads the field on each event and
        // skips the callback while it is null.
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
