/*
 * Binds a list of GlobalModel rows to a RecyclerView. Non-null entries become route or metro line
 * cards, and null entries become a blank placeholder row. The constructor attaches a scroll
 * listener that sets the shared Settings.loading flag and calls the registered OnLoadMoreListener
 * near the list end; setLoaded must be called afterwards before another load can start.
 * onBindViewHolder fills each card from its map and adds a click handler that opens
 * MetroTrainStation for entries with a LineCode and StopActivity otherwise, passing the map as
 * serialized JSON.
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
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.util.HashMap;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter implements ConstVariable {
    /**
     * View type codes: getItemViewType returns VIEW_PROG for a null list entry and VIEW_ITEM for
     * any other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Static, so every constructor call overwrites it and the mode of the most recently built
     * adapter is what all instances see.
     */
    public static int adapterMode;
    private static String Tag="JobApplicationAdapter";
    /**
     * Paging fires once the last visible position is within this many rows of the end; with 10
     * items, lastVisibleItem 9 gives 10 <= 9 + 1, so a load starts.
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private List<GlobalModel> adapterList;
    int lastRandomColor=0;
    private int lastVisibleItem,totalItemCount;
    /**
     * Running sum of vertical scroll deltas since construction, reset to zero in the constructor.
     */
    private int overallYScroll;
    private int itemLayout;
    JsonPost jpl;
    /**
     * Holds the last position passed to getItemViewType.
     */
    int currPo=0;
    public static Intent intent;
    Context context;

    /**
     * Holder for the blankbar layout that stands in for null entries; no child views are looked
     * up.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
    /**
     * Caches the icon and two text views of an item row; globalModel is set at the end of each
     * bind to the entry shown.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public GlobalModel globalModel;
        public View gView;
        public ImageView imgView;
        public TextView mainhead,reached_at;

        public StudentViewHolder(View v) {
            super(v);
            gView=v;
            // A failed cast here is logged, and the views not yet assigned stay null.
            try{
                imgView=(ImageView)v.findViewById(R.id.bus);
                mainhead=(TextView)v.findViewById(R.id.mainhead);
                reached_at=(TextView)v.findViewById(R.id.reached_at);
            }catch (Exception e){
                Utils.e(Tag+"173","Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is kept by reference, so later changes by the caller are seen once the adapter is
     * notified. Paging is wired only when the RecyclerView already has a LinearLayoutManager;
     * other managers get no load-more behaviour.
     */
    public NotificationAdapter(Context context, List<GlobalModel> students, RecyclerView recyclerView, int layout, int mode, JsonPost jp) {
        this.adapterList=students;
        this.itemLayout=layout;
        adapterMode=mode;
        jpl=jp;
        this.context=context;

        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
            overallYScroll = 0;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallYScroll = overallYScroll + dy;
                    totalItemCount=linearLayoutManager.getItemCount();
                    lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();

                    // The shared flag blocks repeat loads until setLoaded clears it. The
                    // lastVisibleItem >= 3 test keeps short lists from paging: with 3 items and
                    // lastVisibleItem 2, 3 <= 3 holds but 2 < 3, so nothing loads; with 4 items
                    // and lastVisibleItem 3, both hold.
                    if(!Settings.loading){
                        if(totalItemCount<=(lastVisibleItem+visibleThreshold) && (lastVisibleItem>=3)){
                            // Set before the listener check, so even with no listener registered
                            // no further load fires until setLoaded runs.
                            Settings.loading=true;
                            if(onLoadMoreListener!=null){
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        currPo=position;
        // A null entry is how a caller asks for a placeholder row at that position.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Item rows use the layout passed to the constructor; placeholders always use
        // R.layout.blankbar.
        if(viewType==VIEW_ITEM){
            View v= LayoutInflater.from(parent.getContext()).inflate(itemLayout,parent,false);
            vh = new StudentViewHolder(v);
        }else{
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.blankbar,parent,false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,int position) {
        if(holder instanceof StudentViewHolder){
            final GlobalModel singleStudent=adapterList.get(position);
            final HashMap<String, Object> mapMain=singleStudent.getMapMain();
            try{
                HashMap<String,Object> detailMap=mapMain;
                // RouteID and LineCode both write mainhead, and LineCode is written second, so it
                // wins when both are present.
                if(detailMap.get("RouteID")!=null){
                    ((StudentViewHolder) holder).mainhead.setText(detailMap.get("RouteID").toString());
                }
                if(detailMap.get("LineCode")!=null){
                    ((StudentViewHolder) holder).mainhead.setText(detailMap.get("LineCode").toString());
                }
                // Name is split on every hyphen and element 1 is shown, so "A-B-C" gives "B". A Name
                // without a hyphen is shown whole.
                if(detailMap.get("Name")!=null){
                    String name=detailMap.get("Name").toString();
                    ((StudentViewHolder) holder).reached_at.setText(name.contains("-") ? name.split("\\-")[1] : name);
                }
                // DisplayName marks a metro line entry: it gets the line icon, the label
                // "<DisplayName> Line" and a mainhead colour chosen by LineCode among BL, GR, OR,
                // RD, SV and YL. Any other code leaves the background as it was. Entries without
                // DisplayName get the bus icon and the colorOtp background.
                if(detailMap.get("DisplayName")!=null){
                    ((StudentViewHolder) holder).imgView.setImageResource(R.drawable.blue_line);
                    if(detailMap.get("DisplayName")!=null){
                        ((StudentViewHolder) holder).reached_at.setText(detailMap.get("DisplayName").toString() + " Line");
                    }
                    if(detailMap.get("LineCode").toString().equalsIgnoreCase("BL")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    }else if(detailMap.get("LineCode").toString().equalsIgnoreCase("GR")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));
                    }else if(detailMap.get("LineCode").toString().equalsIgnoreCase("OR")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    }else if(detailMap.get("LineCode").toString().equalsIgnoreCase("RD")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.redway));
                    }else if(detailMap.get("LineCode").toString().equalsIgnoreCase("SV")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.silver));
                    }else if(detailMap.get("LineCode").toString().equalsIgnoreCase("YL")){
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.yellowway));
                    }
                }else{
                    ((StudentViewHolder) holder).imgView.setImageResource(R.drawable.skay_bus);
                    ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.colorOtp));
                }
                ((StudentViewHolder) holder).gView.setTag(singleStudent.getMapMain());
                ((StudentViewHolder) holder).gView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the entry's map, set just above, so the click reads the data
                        // of the row as last bound.
                        final HashMap<String, Object> clkMap=(HashMap<String, Object>)v.getTag();
                        Utils.e(Tag+"193","click "+clkMap);
                        if(clkMap!=null){
                            // A LineCode means a metro line: the map is also stored in the static
                            // MainActivity.HMTP, and MetroTrainStation starts with mode "subway".
                            // Entries with only a RouteID fall through to StopActivity with mode
                            // "busway".
                            if(((HashMap<String, Object>)v.getTag()).get("LineCode")!=null){
                                MainActivity.HMTP = clkMap;
                                Intent i=new Intent(context, MetroTrainStation.class);
                                i.putExtra("mode","subway");
                                i.putExtra("details",new GsonClass().serializeHashMap(((HashMap<String, Object>)v.getTag())));
                                context.startActivity(i);
                            }else{
                                Intent i=new Intent(context, StopActivity.class);
                                i.putExtra("mode","busway");
                                i.putExtra("details",new GsonClass().serializeHashMap(((HashMap<String, Object>)v.getTag())));
                                context.startActivity(i);
                            }
                        }
                    }
                });
            }catch (Exception e){
                // Any exception in the block above is logged and binding stops there, so fields
                // set later, including the click listener, are skipped for that row.
                Utils.e("EventDataAdapter 155","Exception======================Exception======================Exception");
                e.printStackTrace();
            }
            ((StudentViewHolder) holder).globalModel=singleStudent;
        }
    }
    /**
     * Clears the shared Settings.loading flag that the scroll listener checks.
     */
    public void setLoaded() {
        Settings.loading = false;
    }
    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return (adapterList != null) ? adapterList.size() : 0;
    }

    /**
     * The scroll listener reads this field on every scroll, so a listener set after construction
     * is still used.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
