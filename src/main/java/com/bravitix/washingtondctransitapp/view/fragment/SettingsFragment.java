/*
 * Runs the account settings screen, which lets the user edit their profile, change their phone
 * number, toggle notifications and log out. Each server call goes through the shared JsonPost with
 * an integer mode: 74 changes the number, 28 verifies the OTP, 77 sets notifications and 119 logs
 * out. The single listener registered in onStart branches on that mode. Changing the number takes
 * two dialogs in turn: the number form, then, once the server reports success, an OTP form. The
 * country picker dialogs fill the dial-code fields from countries.json, which is parsed once when
 * the view is built.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontEditText;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.receiver.NetworkUtil;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, and the country adapter casts it
 * to MainActivity, so the fragment only works inside MainActivity.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,ConstVariable {
    private OnFragmentInteractionListener mListener;
    private RelativeLayout ll_editprofile,ll_changenumber,ll_notifications,rl_wishlist,rl_orders;
    private RelativeLayout ll_logout,rl_type;
    /**
     * Built by fn_otpdialog only after a mode 74 success; the mode 28 callback dismisses it, so it
     * must exist by then.
     */
    Dialog otp_dialog;
    ProgressDialog progressDialog;
    View v;
    /**
     * Saved when the change is confirmed and read again in the mode 28 callback, which stores it
     * as the user's phone number once the OTP passes.
     */
    public String newphonenumber = "";
    ImageView iv_switch;
    /**
     * Raw request map that every request method replaces; JsonPost reads the "baseurl", "url" and
     * "requesttype" keys along with the form fields.
     */
    private HashMap HM;
    private JsonPost jp;
    /**
     * Dial codes for the old and new numbers. Only the new one is sent to the server. Both start
     * empty and are first seeded from the stored code when the number dialog opens.
     */
    String str_oldcountrycode = "";
    String str_newcountrycode = "";
    SwitchCompat switchButton;
    Dialog countriesDialog;
    ArrayList<CountryList> al_countries;
    ArrayList<String> al_countryCodes;
    private Dialog changeno_dialog;
    public TextView tv_oldphonecode;
    public TextView tv_newphonecode;
    private String Tag = "SettingsFragment";
    RecyclerView rv_countryList;
    RecyclerView.LayoutManager mLayoutManager;
    CountryListAdapter mCountryListAdapter;
    /**
     * Set to "oldphone" or "newphone" by the picker opener, so that fn_cancelDialog knows which
     * code field to fill.
     */
    String str_intentforcode = "";
    String dial_code = "";
    String str_userotp = "";
    /**
     * Holds the value last sent to the notification endpoint ("1" on, "0" off); the mode 77
     * callback reads it to choose which state and icon to apply.
     */
    String str_type="";
    private Boolean isDropdown = false;
    /**
     * Both arguments are ignored; this returns a plain instance with no bundle.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        return new SettingsFragment();
    }

    public SettingsFragment() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews needs the inflated view in v, and clicks needs the views that initViews looked
        // up, so the order matters.
        v = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews();
        clicks();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach keeps the fragment from holding a detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_editprofile:
                Intent profile_intent = new Intent(getActivity(), ProfileActivity.class);
                // The "Edit" extra is passed as the string "true", not as a boolean.
                profile_intent.putExtra("Edit","true");
                startActivity(profile_intent);
                break;
            case R.id.ll_changenumber:
                fn_numberdialog();
                break;
            case R.id.iv_switch:
                // The request asks for the opposite of the current Settings.NOTIFYSTATE; the icon
                // only changes later, in the mode 77 callback, once the server reports success.
                if (!Settings.NOTIFYSTATE){
                    str_type = "1";
                    fn_notificationsetting(str_type);
                }
                else{
                    str_type = "0";
                    fn_notificationsetting(str_type);
                }
                break;
            case R.id.ll_logout:
                ConfirmDialog("Are you sure you want to logout from app?");
                break;
        }
    }

    /**
     * Builds the JsonPost and the non-cancelable progress dialog that every request shares, looks
     * up the rows, loads the country list and sets the notification icon.
     */
    public void initViews()
    {
        // jp must exist before onStart runs, because onStart registers the result listener on it;
        // the fragment lifecycle calls onCreateView first.
        jp = new JsonPost(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        ll_editprofile = (RelativeLayout) v.findViewById(R.id.ll_editprofile);
        ll_changenumber = (RelativeLayout) v.findViewById(R.id.ll_changenumber);
        ll_notifications = (RelativeLayout) v.findViewById(R.id.ll_notifications);
        rl_wishlist = (RelativeLayout) v.findViewById(R.id.rl_wishlist);
        rl_orders = (RelativeLayout) v.findViewById(R.id.rl_orders);
        ll_logout = (RelativeLayout) v.findViewById(R.id.ll_logout);
        iv_switch = (ImageView) v.findViewById(R.id.iv_switch);

        // getCountries fills al_countries before the loop below reads it; the picker dialogs reuse
        // this same list.
        getCountries();
        al_countryCodes = new ArrayList<>();

        // Collects each country's dial code in list order, one entry per parsed country.
        for (int i=0;i<al_countries.size();i++)
        {
            al_countryCodes.add(al_countries.get(i).getDial_code());
        }

       // The icon is set only when the stored flag and Settings.NOTIFYSTATE agree (both on or both
       // off); if they differ, the layout's default image stays.
       if (Utils.getNotificationState(getActivity())) {
           if (Settings.NOTIFYSTATE) {
                iv_switch.setImageResource(R.drawable.on_notification);
            }
        } else {
            if (!Settings.NOTIFYSTATE) {
                iv_switch.setImageResource(R.drawable.off_notification);
            }
        }



    }

    /**
     * Sends every row tap to onClick, which switches on the view id; rows without a case there do
     * nothing.
     */
    public void clicks()
    {
         iv_switch.setOnClickListener(this);
         ll_editprofile.setOnClickListener(this);
         ll_changenumber.setOnClickListener(this);
         ll_notifications.setOnClickListener(this);
         ll_logout.setOnClickListener(this);
         rl_orders.setOnClickListener(this);
         rl_wishlist.setOnClickListener(this);
    }

    /**
     * Builds a new non-cancelable number-change dialog on each call, prefilled with the stored
     * code and number when getPHONEandCode reports they exist.
     */
    public void fn_numberdialog()
    {
        changeno_dialog = new Dialog(getActivity());
        changeno_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeno_dialog.setContentView(R.layout.dialog_changenumber);
        // Dims the activity behind the dialog to 80% and makes the window background transparent
        // so the layout's own shape shows; the other dialogs here use the same setup.
        WindowManager.LayoutParams lp = changeno_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        changeno_dialog.getWindow().setAttributes(lp);
        changeno_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changeno_dialog.setCancelable(false);

        ImageView iv_olddropdown_code = (ImageView) changeno_dialog.findViewById(R.id.iv_olddropdown_code);
        ImageView iv_newdropdown = (ImageView) changeno_dialog.findViewById(R.id.iv_newdropdown);
        CustomFontTextView tv_confirm = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_confirm);
        CustomFontTextView tv_cancel = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_cancel);
        tv_oldphonecode = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_oldphonecode);
        tv_newphonecode = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_newphonecode);
        final CustomFontEditText edt_oldphone = (CustomFontEditText) changeno_dialog.findViewById(R.id.edt_oldphone);
        final CustomFontEditText edt_newphone = (CustomFontEditText) changeno_dialog.findViewById(R.id.edt_newphone);

        // If no stored number exists, the fields stay empty and both code fields keep their
        // earlier values, which are empty strings before the first pick.
        if (Utils.getPHONEandCode(getActivity()))
        {
          str_oldcountrycode = Settings.COUNTRYCODE;
          str_newcountrycode = Settings.COUNTRYCODE;
          tv_oldphonecode.setText(Settings.COUNTRYCODE);
          edt_oldphone.setText(Settings.PHONENUMBER);
          tv_newphonecode.setText(Settings.COUNTRYCODE);
        }

        iv_olddropdown_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_openCountriesDialog("oldphone");
            }
        });

        iv_newdropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_opennewCountriesDialog("newphone");
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Checks run in order: old number present, new number present, then not identical
               // to the old one. The first that fails shows its message and nothing is sent.
               if (edt_oldphone.getText().toString().length() <= 0)
               {
                   Utils.resultdialog(getActivity(),"Please enter your old Phone Number");
               }
               else if (edt_oldphone.getText().toString().length() > 0)
               {
                   if (edt_newphone.getText().toString().length() <= 0)
                   {
                       Utils.resultdialog(getActivity(),"Please enter your new Phone Number");
                   }
                   else if (edt_newphone.getText().toString().length() > 0)
                   {
                       // A change counts only when the number or the code differs. Example: old
                       // 5551234 with +1 and new 5551234 with +44 passes, because the codes
                       // differ. Number comparison ignores case, which only matters for non-digit
                       // input.
                       if (edt_oldphone.getText().toString().equalsIgnoreCase(edt_newphone.getText().toString())
                               && tv_oldphonecode.getText().toString().equalsIgnoreCase(tv_newphonecode.getText().toString()))
                       {
                           Utils.resultdialog(getActivity(),"Please enter different new Phone Number");
                       }
                       else {
                           newphonenumber = edt_newphone.getText().toString();
                           NetworkUtil networkUtil = new NetworkUtil();
                           // A status of 0 from NetworkUtil means no connection; any other value
                           // lets the request go out.
                           int status = networkUtil.getConnectivityStatus(getActivity().getApplicationContext());
                           if (status != 0) {
                               HM = new HashMap<>();
                               HM.put("baseurl", Settings.BASE_URL + "users/");
                               HM.put("url", "change_number");
                               HM.put("old_phone_no", edt_oldphone.getText().toString());
                               HM.put("phone_no", edt_newphone.getText().toString());
                               // Only the new country code is sent; str_oldcountrycode is tracked
                               // for the old field but not posted.
                               HM.put("country_code", str_newcountrycode);
                               // api_key is added only when a user id is also stored, because the
                               // token check is nested inside the user id check.
                               if (Utils.getUSERID(getActivity())) {
                                   HM.put("user_id", Settings.USERID);
                                   if (Utils.getTOKEN(getActivity())) {
                                       HM.put("api_key", Settings.TOKEN);
                                   }
                               }
                               HM.put("requesttype", "post");
                               // The reply arrives in the onStart listener under mode 74, which on
                               // success closes this dialog and opens the OTP dialog.
                               jp.doOperation(progressDialog, HM, 74);
                           } else {
                               // Without a connection the toast shows the raw status number, not a
                               // message.
                               Toast.makeText(getActivity(), "" + status, Toast.LENGTH_SHORT).show();
                           }
                       }
                   }
               }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeno_dialog.dismiss();
            }
        });

        changeno_dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A single listener handles every request from this fragment and chooses its branch by the
        // mode passed to doOperation; a new mode needs both a doOperation call and a branch here.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> result, String dataType, int mode) {
               // Mode 74 is the change request. Success swaps the number dialog for the OTP
               // dialog; otherwise the server's "message" is shown and the number dialog stays
               // open for correction.
               if (mode == 74)
               {
                   Log.e(Tag," result callback"+result);
                   if (result.get("status").equals("success"))
                   {
                     changeno_dialog.dismiss();
                     fn_otpdialog();
                   }
                   else
                   {
                       Toast.makeText(getActivity(), result.get("message").toString(), Toast.LENGTH_SHORT).show();
                   }
               }
              else if (mode == 28) {
                    // Mode 28 is the OTP check. Only on success are the new code and number saved
                    // locally, so a failed OTP leaves the stored number unchanged.
                    Utils.e("ProfileActivity644", " : VerifyNumber : " + result);
                    if (result != null) {
                        if (result.get("status").equals("success")) {

                            new Utils(getActivity());
                            // Stores the code picked in the picker and the number captured at
                            // confirm time, then reloads them through getPHONEandCode.
                            Utils.setPHONEandCode(str_newcountrycode,newphonenumber,getActivity());
                            Utils.getPHONEandCode(getActivity());
                            otp_dialog.dismiss();
                            Utils.resultdialog(getActivity(), "Phone Number updated successfully");

                        } else {
                            Toast.makeText(getActivity(), result.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if (mode == 119)
               {
                   // Mode 119 is logout. Nothing local is cleared unless the server reports
                   // success.
                   if (result != null) {
                       if (result.get("status").equals("success")) {
                           Utils.e("LOGOUTUSER","407"+result);
                           // The device token is read before preferences are cleared and written
                           // back afterwards, so it survives logout while the other stored values
                           // are wiped.
                           String str_fcmtoken = "";
                           if (Utils.getDeviceToken(getActivity())) {
                               str_fcmtoken = Settings.DEVICETOKEN;
                           }
                           Utils.clearSharedPrefrences(getActivity());
                           Utils.setDeviceToken(str_fcmtoken, getActivity());
                           Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                           // CLEAR_TOP plus finish() closes the current activity so Back cannot
                           // return to the logged-in screen.
                           login_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           getActivity().startActivity(login_intent);
                           getActivity().finish();
                       } else {
                           Toast.makeText(getActivity(), result.get("message").toString(), Toast.LENGTH_SHORT).show();
                       }
                   }
               }
               else if (mode == 77)
               {
                       Utils.e("NOTIFICATIONTYPE"," :"+result);
                       // Mode 77 is the notification toggle. A non-success or null result leaves
                       // both the stored state and the icon as they were.
                       if (result != null && result.get("status").equals("success"))
                       {
                           // str_type still holds the value sent by fn_notificationsetting; "1"
                           // stores on and shows the on icon, "0" stores off and shows the off
                           // icon.
                           if (!str_type.equalsIgnoreCase("") && str_type.equalsIgnoreCase("1")) {
                               Utils.setNotificationState(true, getActivity());
                               Utils.getNotificationState(getActivity());
                               iv_switch.setImageResource(R.drawable.on_notification);
                           } else if (!str_type.equalsIgnoreCase("") && str_type.equalsIgnoreCase("0")) {
                               Utils.setNotificationState(false, getActivity());
                               Utils.getNotificationState(getActivity());
                               iv_switch.setImageResource(R.drawable.off_notification);
                           }
                       }
                   }
                }
        });

    }

    /**
     * Shows one row per country and records the user's pick through each item's selected flag; the
     * fragment then reads that flag in fn_cancelDialog.
     */
    private class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {
        ArrayList<CountryList> al_countries = new ArrayList<>();
        Context context;
        Typeface tf_montserrat_regular;
        String key;
        MainActivity mainActivity;
        LoginActivity mLoginActivity;
        ProfileActivity mProfileActivity;


        /**
         * The context is cast to MainActivity for both keys, so the fragment must be hosted in
         * MainActivity or construction throws ClassCastException. A key other than "oldphone" or
         * "newphone" leaves mainActivity null.
         */
        public CountryListAdapter(Context context, ArrayList<CountryList> al_countries,String key) {
            this.al_countries = al_countries;
            this.context = context;
            this.tf_montserrat_regular = tf_montserrat_regular;
            this.key = key;

            // Both recognised keys produce the same cast.
            if(key.equals("oldphone")) {
                mainActivity = (MainActivity) context;
            }else if(key.equals("newphone")) {
                mainActivity = (MainActivity) context;
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public CountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_country_item, parent, false);
            // Each row is inflated from layout_country_item, and its holder caches the name view.
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            return al_countries.size();
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(CountryListAdapter.ViewHolder holder, final int position) {
            // Every bind clears the selected flag on all countries, so a flag only survives from a
            // tap until the next bind.
            for (int i = 0; i < al_countries.size(); i++) {
                al_countries.get(i).setSelected(false);
            }
            holder.tv_countryName.setText(al_countries.get(position).getName());

            holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tap marks exactly the tapped position selected and all others
                    // unselected, so fn_cancelDialog finds a single match.
                    for (int i = 0; i < al_countries.size(); i++) {
                        if (i == position) {
                            al_countries.get(i).setSelected(true);
                        } else {
                            al_countries.get(i).setSelected(false);
                        }
                    }
                    // Both keys call the same method; which field receives the code is decided by
                    // str_intentforcode, not by this key.
                    if(key.equals("oldphone")) {
                        fn_cancelDialog();
                    } else if(key.equals("newphone")) {
                        fn_cancelDialog();
                    }
                }
            });



        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private CustomFontTextView tv_countryName;
            public ViewHolder(View v) {
                super(v);
                tv_countryName = (CustomFontTextView) v.findViewById(R.id.tv_countryName);

            }
        }
    }

    /**
     * Opens the country picker for the old-number code. str_intentforcode is set first so that the
     * later tap routes the chosen code to the old field.
     */
    private void fn_openCountriesDialog(String str_text) {
        this.str_intentforcode = str_text;
        countriesDialog = new Dialog(getActivity());
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        // Fixed size lets RecyclerView skip re-measuring when the adapter's content changes.
        rv_countryList.setHasFixedSize(true);
        //use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_countryList.setLayoutManager(mLayoutManager);

        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countriesDialog.setCancelable(false);

        // The adapter is given the fragment's own al_countries, so the flags it sets are the ones
        // fn_cancelDialog reads.
        mCountryListAdapter = new CountryListAdapter(getActivity(), al_countries,str_text);
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();
    }

    /**
     * Same setup as fn_openCountriesDialog; called with "newphone", so the picked code goes to the
     * new-number field and to str_newcountrycode.
     */
    private void fn_opennewCountriesDialog(String str_text) {
        this.str_intentforcode = str_text;
        countriesDialog = new Dialog(getActivity());
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setHasFixedSize(true);
        //use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_countryList.setLayoutManager(mLayoutManager);

        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countriesDialog.setCancelable(false);

        mCountryListAdapter = new CountryListAdapter(getActivity(), al_countries,str_text);
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();
    }

    /**
     * Closes the picker and copies the dial code of the selected country into the field named by
     * str_intentforcode, also updating dial_code and the matching country code string.
     */
    public void fn_cancelDialog()
    {
        countriesDialog.dismiss();

        // If nothing is selected, or str_intentforcode is neither "oldphone" nor "newphone", no
        // field changes.
        for (int i=0;i<al_countries.size();i++)
        {
            if (al_countries.get(i).getSelected())
            {
                if (str_intentforcode.equalsIgnoreCase("oldphone"))
                {
                    tv_oldphonecode.setText(al_countries.get(i).getDial_code());
                    dial_code = al_countries.get(i).getDial_code();
                    str_oldcountrycode = dial_code;
                }
                else if (str_intentforcode.equalsIgnoreCase("newphone"))
                {
                    tv_newphonecode.setText(al_countries.get(i).getDial_code());
                    dial_code = al_countries.get(i).getDial_code();
                    str_newcountrycode = al_countries.get(i).getDial_code();
                }
            }
        }
    }

    /**
     * Reads assets/countries.json into a string in a single read sized by available(), decoding it
     * as UTF-8; it returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getActivity().getAssets().open("countries.json");

            // The buffer length comes from available(), so the whole file is expected in one read
            // call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Parses the asset into CountryList entries in file order; each object needs "name",
     * "dial_code" and "code" keys.
     */
    private void getCountries() {

        String json = null;

        json = loadJSONFromAsset();

        al_countries = new ArrayList<>();

        try {
            // al_countries is created empty before this point, so a parse failure leaves an empty
            // or partial list rather than null.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {

                CountryList mCountryList = new CountryList();
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                mCountryList.setName(jsonobj.getString("name"));
                mCountryList.setDial_code(jsonobj.getString("dial_code"));
                mCountryList.setCode(jsonobj.getString("code"));
                al_countries.add(mCountryList);

            }

        } catch (JSONException je) {
            // A JSONException stops the loop at the bad entry, keeping the countries already added
            // before it.
            je.printStackTrace();
        }

    }

    /**
     * Builds the non-cancelable OTP dialog shown after the server accepts a change request; its
     * submit posts the code under mode 28.
     */
    public void fn_otpdialog()
    {
        otp_dialog = new Dialog(getActivity());
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = otp_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        otp_dialog.getWindow().setAttributes(lp);
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otp_dialog.setCancelable(false);

        CustomFontTextView tv_login = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_login);
        CustomFontTextView tv_cancel = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView tv_otptext = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otptext);
        CustomFontTextView tv_otp = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otp);
        final CustomFontEditText edt_otp = (CustomFontEditText) otp_dialog.findViewById(R.id.edt_otp);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code shows a toast and keeps the dialog open; otherwise the dialog
                // closes before the request is sent.
                if(edt_otp.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(),"Please enter OTP",Toast.LENGTH_SHORT).show();
                }
                else if(edt_otp.getText().toString().length() > 0)
                {
                    str_userotp = edt_otp.getText().toString();
                    otp_dialog.dismiss();
                    NetworkUtil networkUtil  = new NetworkUtil();
                    int status = networkUtil.getConnectivityStatus(getActivity().getApplicationContext());
                    if(status != 0)
                    {
                        // This "token/" URL is only logged; the request itself goes to
                        // "users/verify_updated_number".
                        String str_base_url = Settings.BASE_URL+"token/";
                        Utils.e("BaseUrl-----",str_base_url);
                        HM = new HashMap<>();
                        HM.put("baseurl",Settings.BASE_URL+"users/");
                        HM.put("url","verify_updated_number");
                        // Settings.USERID is used directly, without the getUSERID load that the
                        // other requests do first.
                        HM.put("user_id",Settings.USERID);
                        HM.put("otp",str_userotp);
                        HM.put("requesttype","post");
                        // Only the user id and OTP are posted; no api_key is sent with this
                        // request.
                        jp.doOperation(progressDialog,HM,28);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), ""+status, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  otp_dialog.dismiss();
            }
        });

        otp_dialog.show();
    }

    /**
     * Posts the requested notification status ("1" or "0") under mode 77. The caller stores the
     * same value in the str_type field, which the callback later reads to update the icon.
     */
    public void fn_notificationsetting(String str_type)
    {
        NetworkUtil networkUtil = new NetworkUtil();
        int status  = networkUtil.getConnectivityStatus(getActivity().getApplicationContext());
        if(status != 0)
        {
            String str_base_url = Settings.BASE_URL+"token/";
            Utils.e("BaseUrl-----",str_base_url);
            HM = new HashMap<>();
            // Notification, change-number and OTP requests go to the "users/" path; logout uses
            // BASE_URL with Settings.LOGOUT.
            HM.put("baseurl",Settings.BASE_URL+"users/");
            HM.put("url","notification" );
            if(Utils.getUSERID(getActivity()))
            {
                HM.put("user_id",Settings.USERID);
            }
            if(Utils.getTOKEN(getActivity()))
            {
                HM.put("api_key",Settings.TOKEN);
            }
            // The "status" value is the method's argument, which shadows the str_type field of the
            // same name.
            HM.put("status", str_type);
            HM.put("requesttype","post");
            jp.doOperation(progressDialog,HM,77);

        }
        else
        {
            Toast.makeText(getActivity(), "Please check your interent connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a yes/no dialog with the given message; confirming resets the count and starts logout,
     * while cancelling only closes the dialog.
     */
    public void ConfirmDialog(String msg)
    {
        final Dialog confirm_dialog = new Dialog(getActivity());
        confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm_dialog.setContentView(R.layout.dialog_confirm);
        WindowManager.LayoutParams lp = confirm_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        confirm_dialog.getWindow().setAttributes(lp);
        confirm_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        CustomFontTextView tv_ok = (CustomFontTextView) confirm_dialog.findViewById(R.id.tv_ok);
        CustomFontTextView tv_cancel = (CustomFontTextView) confirm_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView tv_dialogtext = (CustomFontTextView) confirm_dialog.findViewById(R.id.tv_dialogtext);

        tv_dialogtext.setText(msg);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   confirm_dialog.dismiss();
                   // Settings.COUNTVALUE is reset to "0" when the user confirms, before the logout
                   // request is sent and whether or not it succeeds.
                   Settings.COUNTVALUE = "0";
                   logout();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  confirm_dialog.dismiss();
            }
        });

        confirm_dialog.show();
    }

    /**
     * Sends the logout request under mode 119; the local session is cleared only in the callback,
     * after the server reports success.
     */
    public void logout()
    {
        NetworkUtil networkUtil = new NetworkUtil();
        int status  = networkUtil.getConnectivityStatus(getActivity().getApplicationContext());
        if(status != 0)
        {
            HM = new HashMap<>();
            // Unlike the other requests, there is no "users/" suffix; the endpoint comes from
            // Settings.LOGOUT.
            HM.put("baseurl",Settings.BASE_URL);
            HM.put("url",Settings.LOGOUT );
            if(Utils.getUSERID(getActivity()))
            {
                HM.put("user_id",Settings.USERID);
            }
            if(Utils.getTOKEN(getActivity()))
            {
                HM.put("api_key",Settings.TOKEN);
            }
            HM.put("requesttype","post");
            // The shared progress dialog is handed to JsonPost with the request, like every other
            // call in this fragment.
            jp.doOperation(progressDialog,HM,119);
        }
        else
        {
            Toast.makeText(getActivity(), "Please check your interent connection", Toast.LENGTH_LONG).show();
        }
    }
}
