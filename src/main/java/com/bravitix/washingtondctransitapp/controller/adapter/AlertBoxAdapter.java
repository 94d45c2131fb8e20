/*
 * A RecyclerView adapter that shows a list of maps in one of three row layouts, chosen by the mode
 * integer passed to the constructor. Mode 1 shows RouteID, DirectionText and Minutes, with a
 * location icon that opens MapsActivity. Mode 127 shows train-style rows with a coloured Line
 * badge. Every other mode shows a single text row. Each row's map is stored as its view's tag, so
 * click listeners read it back from the view. Most taps hand that map and a mode code to
 * JsonPost.getClikedData and then dismiss the optional hosting dialog.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MapsActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertBoxAdapter extends RecyclerView.Adapter<AlertBoxAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this default with the caller's list itself, not a copy, so the row
     * count always follows that list.
     */
    ArrayList<HashMap<String, Object>> al_countries = new ArrayList<>();
    Typeface tf_montserrat_regular;
    /**
     * The dialog that holds the list; it may be null, and it is dismissed after a handled tap.
     */
    Dialog optionBox;
    String key;
    LoginActivity mLoginActivity;
    ProfileActivity mProfileActivity;
    String tag = "AlertBoxAdapter";
    /**
     * Drives layout choice, view lookup, row colouring and the code reported on click. The values
     * 1, 127, 72, 6, 19, 109 and 116 get distinct handling.
     */
    int modex;
    /**
     * Receives the clicked row's map through getClikedData.
     */
    JsonPost jjp;
    MainActivity mainActivity;
    /***********************************************************************************************
     *                                                                                             *
     *                                     @Constructor : -                                        *
     ***********************************************************************************************/
    public AlertBoxAdapter(Context context, ArrayList<HashMap<String, Object>> al_countries, String key, Dialog optionX,JsonPost jp,int mode) {
        this.al_countries = al_countries;
        this.context = context;
        this.tf_montserrat_regular = tf_montserrat_regular;
        this.optionBox = optionX;
        this.key = key;
        this.jjp=jp;
        // modex must be set before any ViewHolder is built, because the ViewHolder constructor
        // reads it to decide which views to look up.
        this.modex = mode;
    }


    /**
     * Provide reference to all the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View part;

        RelativeLayout predict;

        ImageView imgVV;

        /**
         * Only the views for the current mode are looked up; the rest stay null, so binding code
         * must touch only its own mode's views.
         */
        CustomFontTextView tv_countryName, rno, descr, ptime, mnt,line;

        HashMap<String, Object> PMap = new HashMap<>();

        /***********************************************************************************************
         *                                                                                             *
         *                                          @ConstructorMethod : -                             *
         ***********************************************************************************************/
        public ViewHolder(View v) {
            super(v);

            // Modes 1 and 127 inflate prediction layouts, and every other mode inflates
            // layout_country_item. These lookups must match the choice in onCreateViewHolder.
            if (modex == 1 || modex == 127) {
                predict = (RelativeLayout) v.findViewById(R.id.predict);

                rno = (CustomFontTextView) v.findViewById(R.id.rno);
                descr = (CustomFontTextView) v.findViewById(R.id.descr);
                imgVV = (ImageView) v.findViewById(R.id.rlocation);
                ptime = (CustomFontTextView) v.findViewById(R.id.ptime);
                mnt = (CustomFontTextView) v.findViewById(R.id.mnt);

                // Only the train layout has the line badge, so line is null in mode 1.
                if(modex==127) {
                    line = (CustomFontTextView) v.findViewById(R.id.line);
                }
            } else {
                tv_countryName = (CustomFontTextView) v.findViewById(R.id.tv_countryName);
                part = v.findViewById(R.id.part);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v;
        // Mode 72 and the fallback inflate the same layout; only modes 1 and 127 use prediction
        // layouts.
        if (modex == 72) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_country_item, parent, false);
        } else if (modex == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.prediction_item, parent, false);
        } else if (modex == 127) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.train_prediction_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_country_item, parent, false);
        }
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Return the number of items in the list
     */
    @Override
    public int getItemCount() {
        return al_countries.size();
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final HashMap<String, Object> lstMap = al_countries.get(position);
        // Modes 72, 6 and 19 give every row one fixed colour and never change part's visibility,
        // so it stays as inflated. Other non-prediction modes alternate colours below.
        if (modex == 72) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else
        if (modex == 6) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
        }else
        if (modex == 19) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
        }

            else
        if (modex != 1 && modex != 127) {

            // Odd positions are red with the divider hidden, and even positions use the primary
            // colour. The divider shows only from position 2 on: position 0 hides it, 1 is red and
            // hides it, and 2 shows it.
            if ((position + 1) % 2 == 0) {
                holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
                holder.part.setVisibility(View.GONE);
            } else {
                if (position > 1) {
                    holder.part.setVisibility(View.VISIBLE);
                } else {
                    holder.part.setVisibility(View.GONE);
                }
                holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }


        if (modex != 1 && modex != 127) {
            // - get element from your dataset at this position - replace the contents of the view with that element
            if (lstMap.get("DirectionText") != null && lstMap.get("TripHeadsign") != null) {
                holder.tv_countryName.setText(lstMap.get("DirectionText").toString().trim() + " - " + lstMap.get("TripHeadsign"));
            } else if (lstMap.get("Name") != null) {
                holder.tv_countryName.setText(lstMap.get("Name").toString().trim());
            } else if (lstMap.get("DirectionText") != null) {
                holder.tv_countryName.setText(lstMap.get("DirectionText").toString().trim());
            }

            // Storing the map as the tag lets the listener read it from the clicked view instead
            // of relying on a captured position.
            holder.tv_countryName.setTag(lstMap);

            holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> clkMap = (HashMap<String, Object>) v.getTag();

                    Utils.e(tag + "94", "" + clkMap);

                    // Modes 72, 6, 19, 109 and 116 are reported as themselves, and every other
                    // mode is reported as 55. For example, mode 3 calls getClikedData(map, 55).
                    if (modex == 72) {

                        jjp.getClikedData(clkMap, modex);

                    } else if (modex == 6) {
                        jjp.getClikedData(clkMap, modex);
                    }
                    else if (modex == 19) {
                        jjp.getClikedData(clkMap, modex);
                    }else if (modex == 109) {
                        jjp.getClikedData(clkMap, modex);
                    }
                    else if (modex == 116) {
                        jjp.getClikedData(clkMap, modex);
                    }
                    else {
                        jjp.getClikedData(clkMap, 55);
                    }


                    // The dialog is dismissed only after the callback has received the map.
                    if (optionBox != null) {
                        optionBox.dismiss();
                    }
                }
            });
        } else {
            if (modex == 1) {
                // RouteID, DirectionText and Minutes must all be present; a missing key throws
                // NullPointerException on toString().
                holder.rno.setText(lstMap.get("RouteID").toString().trim());
                holder.descr.setText(lstMap.get("DirectionText").toString().trim());
                holder.ptime.setText(lstMap.get("Minutes").toString().trim());
                holder.predict.setTag(lstMap);
                holder.imgVV.setTag(lstMap);

                holder.imgVV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> clkMap = (HashMap<String, Object>) v.getTag();
                        Utils.e(tag + "94", "" + clkMap);
                        Utils.e("137","setOnClickListener : rlocation"+v.getTag());

                        // The row's map is serialised through GsonClass and passed to MapsActivity
                        // as the "details" extra.
                        Intent i=new Intent(context, MapsActivity.class);
                        i.putExtra("details",new GsonClass().serializeHashMap((HashMap<String,Object>)v.getTag()));
                        context.startActivity(i);
                    }
                });
            } else {
                // LocationCode and DestinationCode are required in mode 127; a missing key throws
                // NullPointerException.
                holder.rno.setText(lstMap.get("LocationCode").toString().trim());
                // The badge is only ever made visible here, never hidden. A missing or empty Line
                // leaves it as it was, and an unlisted code shows it without a new colour.
                if (lstMap.get("Line") != null) {
                    if (lstMap.get("Line").toString().length() > 0) {
                        holder.line.setVisibility(View.VISIBLE);
                        if (lstMap.get("Line").toString().equalsIgnoreCase("BL")) {
                            holder.line.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (lstMap.get("Line").toString().equalsIgnoreCase("GR")) {
                            holder.line.setBackgroundColor(context.getResources().getColor(R.color.greenway));
                        } else  {
                            if (lstMap.get("Line").toString().equalsIgnoreCase("OR")) {
                                holder.line.setBackgroundColor(context.getResources().getColor(R.color.orange));
                            } else if (lstMap.get("Line").toString().equalsIgnoreCase("RD")) {
                                holder.line.setBackgroundColor(context.getResources().getColor(R.color.redway));
                            } else if (lstMap.get("Line").toString().equalsIgnoreCase("SV")) {
                                holder.line.setBackgroundColor(context.getResources().getColor(R.color.silver));
                            } else if (lstMap.get("Line").toString().equalsIgnoreCase("YL"))  {
                                holder.line.setBackgroundColor(context.getResources().getColor(R.color.yellowway));
                            }
                        }
                    }
                }
                // The literal text "null" in DestinationCode marks a row with no prediction, so
                // the destination line is replaced by a message.
                if (lstMap.get("DestinationCode").toString().equalsIgnoreCase("null")) {
                    holder.descr.setText("No predictions found");
                    holder.ptime.setVisibility(View.GONE);
                    holder.mnt.setVisibility(View.GONE);
                } else {

                    // For example, LocationName "Alpha", DestinationName "Beta" and
                    // DestinationCode "B1" give "Alpha :-Towards Beta(B1) Station".
                    holder.descr.setText(lstMap.get("LocationName").toString().trim() + " :-Towards " + lstMap.get("DestinationName").toString().trim() + "(" + lstMap.get("DestinationCode").toString().trim() + ") Station");
                }
                // This check runs after the DestinationCode one, so a non-empty Min shows the
                // minutes again even on a "No predictions found" row.
                if (lstMap.get("Min") != null && lstMap.get("Min").toString().trim().length() > 0) {
                    holder.ptime.setText(lstMap.get("Min").toString().trim());
                    holder.ptime.setVisibility(View.VISIBLE);
                    holder.mnt.setVisibility(View.VISIBLE);
                } else {

                    holder.ptime.setVisibility(View.GONE);
                    holder.mnt.setVisibility(View.GONE);
                }

                holder.predict.setTag(lstMap);
                holder.imgVV.setTag(lstMap);
                // The location icon is hidden in mode 127, so only mode 1 rows can open
                // MapsActivity.
                holder.imgVV.setVisibility(View.GONE);
            }

            holder.predict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> clkMap = (HashMap<String, Object>) v.getTag();

                    Utils.e(tag + "94", "" + clkMap);
                    // Only mode 1 forwards the row to getClikedData; in mode 127 a tap just
                    // dismisses the dialog.
                    if (modex == 1) {
                        jjp.getClikedData(clkMap, modex);
                    }


                    if (optionBox != null) {
                        optionBox.dismiss();
                    }
                }
            });
        }
    }
}
