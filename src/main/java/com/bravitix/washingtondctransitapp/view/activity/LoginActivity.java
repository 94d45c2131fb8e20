/*
 * Signs a user in by phone number in two server round trips sent through one JsonPost, whose
 * listener tells the replies apart by mode. onCreate loads the country list from assets, picks a
 * default dial code and wires the sign-in button and the code picker. The sign-in button sends the
 * phone and dial code as mode 27. A successful reply opens the OTP dialog, whose button sends the
 * OTP as mode 28. A successful mode 28 reply stores the session and opens MainActivity. The fields
 * dial_code, phone and user_id carry values from the first request to the second.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.CountryListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign in by phone number: users/login (mode 27) sends an OTP, users/verify_otp (mode 28) checks it
 * and answers the user id and token, which are stored before MainActivity opens. A "url" extra
 * (from WebViewActivity) is accepted and not used.
 */
public class LoginActivity extends AppCompatActivity {
    static String TAG = "LoginActivity";
    JsonPost jp;
    ProgressDialog progressDialog;
    EditText edt_phone;
    TextView tv_code;
    Dialog countriesDialog, otp_dialog;
    ArrayList<CountryList> al_countries = new ArrayList<>();
    /**
     * dial_code is read again when mode 28 succeeds, so a country picked after the OTP was sent is
     * the one stored, while phone keeps the number that was sent.
     */
    String dial_code = "+1", phone = "", user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new Utils(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);

        // This must run before GetCountryZipCode, because al_countries is passed to it and stays
        // empty until loaded here.
        getCountries();
        String code = Utils.GetCountryZipCode(this, al_countries);
        // An empty code keeps the "+1" default.
        if (code.length() > 0) {
            dial_code = code;
        }
        tv_code.setText(dial_code);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_openCountriesDialog();
            }
        });
        findViewById(R.id.tv_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_login();
            }
        });

        // jp is created after the sign-in listener is set, which is fine because click events are
        // only delivered once onCreate has returned.
        jp = new JsonPost(this);
        // A reply other than status success shows the server's message.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) {
                Utils.e(TAG + "87", mode + " tmpMap : " + tmpMap);
                // A null reply is dropped without a message, and any open dialog stays as it was.
                if (tmpMap == null) {
                    return;
                }
                if (mode == 27) {
                    // Only the exact string "success" counts; any other status shows the server
                    // message and leaves the user on the current step.
                    if (tmpMap.get("status").equals("success")) {
                        // The id comes from the login reply, not from user input, and is sent back
                        // with the OTP in mode 28.
                        user_id = tmpMap.get("user_id").toString();
                        fn_otpdialog();
                    } else {
                        Validations.fn_validation(String.valueOf(tmpMap.get("message")), LoginActivity.this);
                    }
                } else if (mode == 28) {
                    if (tmpMap.get("status").equals("success")) {
                        // All four values are saved before MainActivity starts, so it can read
                        // them as soon as it opens.
                        Utils.setUSERID(user_id, LoginActivity.this);
                        Utils.setTOKEN(tmpMap.get("token").toString(), LoginActivity.this);
                        Utils.setLoginFrom("Phone", LoginActivity.this);
                        Utils.setPHONEandCode(dial_code, phone, LoginActivity.this);
                        // otp_dialog is set here because mode 28 is only sent from that dialog's
                        // button.
                        otp_dialog.dismiss();
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity in the task has the activities
                        // above it removed, and finish() keeps this screen off the back stack.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        Validations.fn_validation(String.valueOf(tmpMap.get("message")), LoginActivity.this);
                    }
                }
            }
        });
    }

    void fn_login() {
        phone = edt_phone.getText().toString().trim();
        // Only an empty number is rejected; its format is left to the server.
        if (phone.length() == 0) {
            Validations.fn_validation("Please enter phone number", this);
            return;
        }
        HashMap<String, Object> HM = new HashMap<>();
        // baseurl plus url name the endpoint users/login; the reply comes back to the listener
        // with mode 27.
        HM.put("baseurl", Settings.BASE_URL + "users/");
        HM.put("url", "login");
        HM.put("phone_no", phone);
        HM.put("country_code", dial_code);
        HM.put("requesttype", "post");
        jp.doOperation(progressDialog, HM, 27);
    }

    /**
     * Each successful mode 27 reply builds a fresh dialog. Because it cannot be cancelled by touch
     * or back, only the Cancel button closes it, and signing in again sends a new OTP.
     */
    public void fn_otpdialog() {
        otp_dialog = new Dialog(this);
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otp_dialog.setCancelable(false);
        final EditText edt_otp = (EditText) otp_dialog.findViewById(R.id.edt_otp);
        ((TextView) otp_dialog.findViewById(R.id.tv_otptext)).setText("Enter the OTP sent to " + dial_code + " " + phone);
        otp_dialog.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank OTP is caught here and never sent.
                if (edt_otp.getText().toString().trim().length() == 0) {
                    Toast.makeText(LoginActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Object> HM = new HashMap<>();
                HM.put("baseurl", Settings.BASE_URL + "users/");
                HM.put("url", "verify_otp");
                // user_id is the value taken from the mode 27 reply.
                HM.put("user_id", user_id);
                HM.put("otp", edt_otp.getText().toString().trim());
                HM.put("requesttype", "post");
                jp.doOperation(progressDialog, HM, 28);
            }
        });
        otp_dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_dialog.dismiss();
            }
        });
        otp_dialog.show();
    }

    private void fn_openCountriesDialog() {
        // A new dialog is built each time, but al_countries is reused, so selected flags set by
        // the adapter stay from one opening to the next.
        countriesDialog = new Dialog(this);
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter marks the tapped country selected, then calls fn_cancelDialog.
        rv_countryList.setAdapter(new CountryListAdapter(this, al_countries, "login"));
        countriesDialog.show();
    }

    /** Closes the country picker and takes the selected country's dial code. */
    public void fn_cancelDialog() {
        if (countriesDialog != null) {
            countriesDialog.dismiss();
        }
        // Every selected entry overwrites dial_code, so if several are marked the last one in the
        // list wins; if none is marked the code is unchanged.
        for (CountryList country : al_countries) {
            if (country.getSelected()) {
                dial_code = country.getDial_code();
                tv_code.setText(dial_code);
            }
        }
    }

    /** countries.json: an array of {name, dial_code, code}. */
    private void getCountries() {
        try {
            InputStream is = getAssets().open("countries.json");
            // The whole asset is read with one read call into a buffer sized by available().
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                CountryList mCountryList = new CountryList();
                // getString throws when a key is missing, which ends the loop in the catch below;
                // countries added before that entry stay in the list.
                mCountryList.setName(jsonobj.getString("name"));
                mCountryList.setDial_code(jsonobj.getString("dial_code"));
                mCountryList.setCode(jsonobj.getString("code"));
                al_countries.add(mCountryList);
            }
        } catch (Exception e) {
            // A failure is only printed, so the picker shows whatever was loaded, possibly
            // nothing.
            e.printStackTrace();
        }
    }
}
