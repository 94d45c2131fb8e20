/*
 * Lists notifications from GlobalModel maps. Each row shows DirectionText as a heading, an icon
 * loaded through Picasso, the notification text and a relative time built from created_at. Null
 * list entries become blank bar rows. Paging runs through a scroll listener on a
 * LinearLayoutManager: it calls the OnLoadMoreListener when the end of the list shows and the
 * static Settings.loading is false, sets that flag, and relies on setLoaded to clear it. Each
 * optional field hides or clears its view when the value is absent, so a recycled row does not
 * keep that field from a previous notification.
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
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class AllNotificationAdapter extends RecyclerView.Adapter implements ConstVariable {


    public static Intent intent;
    private static String Tag = "JobApplicationAdapter";
    /**
     * Static, so every instance shares it and the last constructor call decides its value.
     */
    public static int adapterMode;
    Context context;
    JsonPost jpl;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    int currPo = 0;
    int last_randomAndroidColor = 0;

    private int visibleThreshold = 1; // The minimum amount of items to have below
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private List<GlobalModel> adapterList;
    private int itemLayout;
    private int overallYScroll;


    /**
     * The list is stored by reference, and jp and adapterMode are only stored. With a layout
     * manager other than LinearLayoutManager, no scroll listener is added and onLoadMore is never
     * triggered.
     */
    public AllNotificationAdapter(Context ctx, List<GlobalModel> students, RecyclerView recyclerView, int itemLayout, int adapterMode, final JsonPost jp) {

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

                                Utils.e("EventDataAdapter 89", "LoadMOre"+Settings.loading);
                                // Set before calling onLoadMore so the many onScrolled calls of
                                // one fling request a page only once. Example: 20 rows with last
                                // visible index 19 gives 20 <= 19 + 1, so a page is requested.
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
        // A null entry is a placeholder and gets VIEW_PROG, inflated as the blank bar layout.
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
        // Progress rows are left as inflated; only notification rows are bound.
        if (holder instanceof StudentViewHolder) {
            final GlobalModel singleStudent = adapterList.get(position);


            HashMap<String, Object> detailMap = singleStudent.getMapMain();
            // Logs the whole map on every bind.
            Utils.e(Tag + "129", "detailMap " + detailMap);

            try {

                // DirectionText counts as absent both when null and when it is the text "null" in
                // any case; the heading is then hidden.
                if (detailMap.get("DirectionText") != null && !detailMap.get("DirectionText").toString().equalsIgnoreCase("null")) {
                    ((StudentViewHolder) holder).mainhead.setText(detailMap.get("DirectionText").toString());
                    ((StudentViewHolder) holder).mainhead.setVisibility(View.VISIBLE);
                } else {
                    ((StudentViewHolder) holder).mainhead.setVisibility(View.GONE);

                }

                // The icon URL is Settings.IMAGE_URL plus Settings.ICONBASEURLSETT plus the icon name.
                // Loading goes through Utils.context, not the adapter's context; when the icon is
                // missing or "null", a pending load is cancelled and the recycled view is cleared.
                if (detailMap.get("icon") != null && !detailMap.get("icon").toString().equalsIgnoreCase("null")) {

                    Utils.setImagePiccasso(Utils.context, ((StudentViewHolder) holder).notify_image, Settings.IMAGE_URL + Settings.ICONBASEURLSETT + detailMap.get("icon").toString());
                } else {
                    Picasso.with(Utils.context).cancelRequest(((StudentViewHolder) holder).notify_image);
                    ((StudentViewHolder) holder).notify_image.setImageDrawable(null);
                }

                // Here only null is checked, so a text of "null" would be shown as it is.
                if (detailMap.get("text") != null) {
                    ((StudentViewHolder) holder).subhead.setText(detailMap.get("text").toString());
                    ((StudentViewHolder) holder).subhead.setVisibility(View.VISIBLE);
                } else {
                    ((StudentViewHolder) holder).subhead.setVisibility(View.GONE);
                }
                // created_at is rendered by Utils.getLastUpdated with Utils.context; it is called
                // twice, once for the log and once for the view.
                if (detailMap.get("created_at") != null && !detailMap.get("created_at").toString().equalsIgnoreCase("null")) {
                    Utils.e(Tag + "164", "UPDATEDAT " + Utils.getLastUpdated(Utils.context, detailMap.get("created_at").toString()));

                    ((StudentViewHolder) holder).tv_reachedat.setText(Utils.getLastUpdated(Utils.context, detailMap.get("created_at").toString()));
                    ((StudentViewHolder) holder).tv_reachedat.setVisibility(View.VISIBLE);
                } else {
                    ((StudentViewHolder) holder).tv_reachedat.setVisibility(View.GONE);

                }


            } catch (Exception e) {
                // Any exception while binding is logged and swallowed, leaving the row partly
                // filled; globalModel is still set afterwards.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();

            }


            ((StudentViewHolder) holder).globalModel = singleStudent;

        }

    }

    public void setLoaded() {
        // Reopens paging: until this runs, the scroll listener's !Settings.loading test fails for
        // every adapter sharing the flag.
        Settings.loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return adapterList != null ? adapterList.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public GlobalModel globalModel;
        public View gView;
        public TextView tv_reachedat;

        View view_color;
        ImageView notify_image;

        public TextView mainhead, subhead, desc;

        /**
         * Looks up the row's views once per holder; findViewById gives null for an id absent from
         * itemLayout, so a wrong layout fails at bind time instead.
         */
        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            try {

                view_color = v.findViewById(R.id.view_color);
                mainhead = (TextView) v.findViewById(R.id.mainhead);
                tv_reachedat = (TextView) v.findViewById(R.id.tv_reachedat);
                subhead = (TextView) v.findViewById(R.id.subhead);
                notify_image = (ImageView) v.findViewById(R.id.notify_image);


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
