/*
 * Shows a transit alerts screen with two tabs that swap a rail alerts fragment and a bus alerts
 * fragment into one container, and also holds helpers that turn an XML feed into lists of maps.
 * onCreate wires up the title, the close control and the tabs, then puts the rail fragment in
 * place. readFeed walks a feed root, and readEntry turns each item child into a map of title,
 * link, description and date that it appends to serviceList. readTitle, readText and skip each
 * move the pull parser through one element. loadData wraps the maps it is given as GlobalModel
 * entries in EventsRecycleList and then calls setAdapterApp.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertTTCAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.BusAlertsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.RailAlertsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedsActivity extends AppCompatActivity implements ConstVariable {
    TextView tv_title,service_alert,closure_alert;


    RelativeLayout rl_notification, rl_home;

    ProgressDialog progressDialog;

    AlertTTCAdapter stopListAdapter;

    private static RecyclerView.LayoutManager mLayoutManagerApp;

    JsonPost jp;

    /**
     * Rows built by loadData; the list is created on first use and cleared when the adapter
     * already holds items.
     */
    List<GlobalModel> EventsRecycleList;
    /**
     * serviceList is recreated by each readFeed call and filled by readEntry, with one map per
     * item.
     */
    ArrayList<HashMap<String, Object>> serviceList,closureList;

    HashMap<String, Object> TmpMapX;


    static String TAG = "FavouriteList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);

        tv_title=(TextView)findViewById(R.id.tv_title);
        rl_notification=(RelativeLayout)findViewById(R.id.rl_notification);
        rl_home=(RelativeLayout)findViewById(R.id.rl_home);

        tv_title.setText("DC Transit Alerts");

        mLayoutManagerApp =new LinearLayoutManager(FeedsActivity.this, LinearLayoutManager.VERTICAL,false);
        rl_notification.setVisibility(View.GONE);


        jp=new JsonPost(FeedsActivity.this);

        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so once shown, Back can't dismiss it and a dismiss call is needed.
        progressDialog=new ProgressDialog(FeedsActivity.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        service_alert = (TextView)findViewById(R.id.service_alert);
        closure_alert = (TextView)findViewById(R.id.closure_alert);
        // Each tab click replaces the container and adds the transaction to the back stack under
        // the fragment's simple class name, then marks the tapped tab red and the other tab with
        // the accent color. Back pops to the earlier fragment but leaves the tab colors as they
        // were, since the colors change only in these two listeners.
        service_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.e("55","");
                RailAlertsFragment fragment = new RailAlertsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName()).commit();
                service_alert.setBackgroundColor(getResources().getColor(R.color.red));
                closure_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            }
        });
        // Mirror of the rail tab: the bus fragment goes in and the two tab colors swap.
        closure_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.e("62","");
                BusAlertsFragment fragment = new BusAlertsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName()).commit();

                service_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                closure_alert.setBackgroundColor(getResources().getColor(R.color.red));


            }
        });


        // The first screen shows rail alerts. This transaction stays off the back stack, so Back
        // on the first screen closes the activity.
        RailAlertsFragment fragment = new RailAlertsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).commit();

    }




    /**
     * Does nothing when viewList is null or empty. Otherwise it makes sure EventsRecycleList
     * exists, empties it if the adapter already reports items, then appends one GlobalModel(map,
     * 1) per input map. setAdapterApp runs in the finally block, so it follows even when the list
     * work throws.
     */
    public void loadData(final List<HashMap<String, Object>> viewList, String mode){

        HashMap<String, Object> mp;
        Utils.e("174", "loadData " + mode+ viewList);
        if (viewList != null && viewList.size() > 0) {

            try {
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the adapter already shows rows, the old rows are dropped so the new
                    // data replaces them instead of being added after them.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else {
                        // With no adapter items, only a trailing null entry is removed, and the
                        // other old entries stay ahead of the new ones. On an empty list this get
                        // throws, so the catch below logs it and the add loop is skipped.
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }

                    }
                }
                for (int i = 0; i < viewList.size(); i++) {
                    mp = new HashMap<>();
                    mp = viewList.get(i);
                    if (!EventsRecycleList.contains(mp)) {
                        EventsRecycleList.add(new GlobalModel(mp, 1));
                    }
                }
            } catch (Exception e) {
                // Any failure while building the list is printed and swallowed; the finally block
                // still calls setAdapterApp with whatever the list holds.
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        }

    }

    public void setAdapterApp(){
        Utils.e(TAG+"236", "setAdapter ok " + EventsRecycleList);
    }


    /**
     * Expects the parser on a start tag named startTag. Each <item> child is read into one map in
     * serviceList, and every other child element is skipped whole.
     */
    private void readFeed(XmlPullParser parser, String startTag, int mode)  throws XmlPullParserException, IOException {

        try {
            // A wrong starting tag is only printed, so parsing continues from wherever the parser
            // stands.
            parser.require(XmlPullParser.START_TAG, null, startTag);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String name;
        int attributeCount;

        try {
            // Each call starts a fresh list, so items from a previous feed are dropped.
            serviceList = new ArrayList<>();
            // Stops at the first END_TAG returned here. readEntry and skip consume each child up
            // to its own end tag, so that END_TAG closes startTag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {

                    // Errors on one child are logged here and the loop moves on to the next event,
                    // so one bad item doesn't stop the rest.
                    try{
                        name = parser.getName();
                        attributeCount=parser.getAttributeCount();
                        Utils.e("readFeed442",attributeCount+" : "+name);

                        if ( name.equalsIgnoreCase("item")) {

                            Utils.e("readFeed447", " : " + TmpMapX);
                            readEntry(parser, "item","",1);

                        }

                        // skip consumes any other child whole, nested elements included, so their
                        // titles or links are never read as item fields.
                        if (!name.equals("item")) {
                            skip(parser);
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Utils.e( "458","Exception===================Exception==================Exception");

                    }

                }

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();

            Utils.e("500","Exception===================Exception==================Exception");

        } catch (IOException e) {
            e.printStackTrace();

            Utils.e("500","Exception===================Exception==================Exception");

        } finally {
            Utils.e("readFeed439","predictionList : "+TmpMapX);
        }
    }

    /**
     * Needs the parser on a start tag named key. Children named title, link, description and
     * dc:date, matched ignoring case, are stored under DirectionText, url, Description and date.
     * The map is appended to serviceList even when none of these are found.
     */
    private void readEntry(XmlPullParser parser,String key,String keyOfList,int mode)  throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null,key);

        String name;
        int attributeCount;
        ArrayList<HashMap<String, Object>> predictionList = new ArrayList<>();
        HashMap<String,Object> tpmMap = new HashMap<>();

        // The loop ends at the first END_TAG it reaches itself. The matched children continue the
        // loop because readTitle consumes their end tags, but the end tag of an unmatched child
        // ends the loop at that point.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                name = parser.getName();

                parser.getPositionDescription();
                attributeCount=parser.getAttributeCount();
                Utils.e("readEntry538",""+name);
                if (name.equalsIgnoreCase("title")) {

                    String ttl = readTitle(parser,"title");
                    tpmMap.put("DirectionText",ttl);

                } else if ( name.equalsIgnoreCase("link")) {

                    String link = readTitle(parser,"link");
                    tpmMap.put("url",link);

                } else if ( name.equalsIgnoreCase("description")) {

                    String description = readTitle(parser,"description");
                    tpmMap.put("Description",description);

                } else if ( name.equalsIgnoreCase("dc:date")) {

                    String date = readTitle(parser,"dc:date");
                    tpmMap.put("date",date);

                }

            }
        }
        serviceList.add(tpmMap);
    }

    /**
     * Reads a text-only element: it checks that the start tag is Key, reads its text, and checks
     * that it ended on Key's end tag. Any mismatch throws XmlPullParserException to the caller.
     */
    private String readTitle(XmlPullParser parser,String Key) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, Key);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, Key);
        return title;
    }

    /**
     * For <title>Delay</title>, next gives TEXT, the text is kept, and nextTag lands on </title>.
     * For an empty <title/>, next gives the END_TAG directly, so the result is the empty string
     * with the parser already on that end tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text="";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    /**
     * Consumes the current element and everything inside it by counting depth until the matching
     * end tag. For <a><b/></a> starting on <a>: <b> raises depth to 2, </b> lowers it to 1 and
     * </a> to 0, leaving the parser on </a>. Calling it anywhere other than a start tag throws
     * IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if ((parser.getEventType() != XmlPullParser.START_TAG)) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Runs on every start, including a return to this screen, so the init repeats each time
        // the activity becomes visible.
        MyVolley.init(FeedsActivity.this);

    }
}
