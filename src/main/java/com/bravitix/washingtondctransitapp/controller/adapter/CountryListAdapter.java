/*
 * Shows country names in a list. A tap marks only the tapped CountryList as selected, then calls
 * fn_cancelDialog on the host activity. The host is picked by key: "login" means a LoginActivity
 * and "profile" means a ProfileActivity. The selected flags live on the list passed in, which is
 * the same object the caller holds.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {

    ArrayList<CountryList> al_countries = new ArrayList<>();
    Context context;
    Typeface tf_montserrat_regular;
    MainActivity mainActivity;
    LoginActivity mLoginActivity;
    ProfileActivity mProfileActivity;



    String key;

    /**
     * For "login" the context must be a LoginActivity and for "profile" a ProfileActivity, or the
     * cast throws a ClassCastException. Any other key casts nothing, and a null key throws at
     * equals.
     */
    public CountryListAdapter(Context context, ArrayList<CountryList> al_countries, String key) {
        this.al_countries = al_countries;
        this.context = context;
        this.tf_montserrat_regular = tf_montserrat_regular;
        this.key = key;

        if (key.equals("login")) {
            mLoginActivity = (LoginActivity) context;
        } else if (key.equals("profile")){
            mProfileActivity = (ProfileActivity) context;
        }
    }

    @Override
    public CountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item, parent, false);

        // create ViewHolder
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public int getItemCount() {
        return al_countries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomFontTextView tv_countryName;

        public ViewHolder(View v) {
            super(v);
            tv_countryName = (CustomFontTextView) v.findViewById(R.id.tv_countryName);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each bind resets selected on every country, a full pass per row. A flag set by a tap
        // therefore lasts only until the next row is bound.
        for (int i = 0; i < al_countries.size(); i++) {
            al_countries.get(i).setSelected(false);
        }

        holder.tv_countryName.setText(al_countries.get(position).getName());

        // position is captured at bind time, so the tap selects the country the row held when it
        // was bound.
        holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < al_countries.size(); i++) {
                    if (i == position) {
                        al_countries.get(i).setSelected(true);
                    } else {
                        al_countries.get(i).setSelected(false);
                    }
                }
                // For "quantity" or any other key, the selection is made but no activity is
                // called.
                if (key.equals("login")) {
                    mLoginActivity.fn_cancelDialog();
                } else if (key.equals("profile")){
                    mProfileActivity.fn_cancelDialog();
                } else if (key.equals("quantity")){
                }



            }
        });
    }
}
