/*
 * Lets the signed-in user view and edit their profile: name, email, gender, phone number with dial
 * code, address, college and picture. On first start it fetches the profile from the server and
 * fills the form. On save it checks the input and posts the form back. Every request goes through
 * the JsonPost created in onStart, and all replies come back through one callback, told apart by
 * mode number: 27 requests an OTP, 28 checks it, 29 fetches the profile, 30 updates it, and 2
 * uploads a picture. A picture taken with the camera or picked from the gallery waits in the
 * static uri and is uploaded first; the update request is then sent from the upload callback.
 * State is shared through this activity's fields and through static Settings values that Utils
 * calls fill.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.CountryListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontEditText;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.common.Getlocation;
import com.bravitix.washingtondctransitapp.controller.common.ServiceHandler;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.receiver.NetworkUtil;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most of its own views, so onClick dispatches on the view id.
 */
public class ProfileActivity extends Activity implements View.OnClickListener, ConstVariable {
    Dialog countriesDialog;
    /**
     * Country entries parsed from countries.json in initViews. The same list feeds the dial-code
     * lookup and the picker adapter, and fn_cancelDialog scans it for the selected entry.
     */
    ArrayList<CountryList> al_countries;
    CountryListAdapter mCountryListAdapter;
    RecyclerView rv_countryList;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Parameters for the next JsonPost request. Each request builds a fresh map here, so the field
     * only holds the most recent one.
     */
    HashMap<String, Object> HM;
    ProgressDialog progressDialog;
    ServiceHandler serviceHandler;
    Intent mIntent;
    Dialog photo_dialog;
    DisplayMetrics displaymetrics;
    ViewGroup.LayoutParams params;
    CircleImageView iv_profile;

    TextView tv_title;
    ImageView iv_edit, iv_male, iv_postalcode, iv_female, iv_dropdown_code;
    TextView tv_phone_code;
    String LoginFrom;
    TextView tv_save, tv_profilename, tv_loc;
    RelativeLayout rl_back, rl_filter, rl_camera;
    Bitmap thumbnail;
    EditText et_name, et_email, et_phone, et_addressline1, et_addressline2, et_city,
            et_state, et_postalcode, et_country, et_colnameline1, et_colnameline2, et_colcity;

    String str_countryCode, str_phoneNo;

    public String str_picturepath = null;
    /**
     * Dial code sent with the OTP request. It starts at this default, is replaced by the lookup
     * result in initViews, and is replaced again by the country picker.
     */
    String dial_code = "+91";
    public static final int CAMERA_REQUEST = 0;
    public static final int GALLERY_PICTURE = 1;
    /**
     * Picture chosen on this screen and waiting for upload. Save uploads it first whenever it is
     * non-null, and delete resets it to null. Because the field is static, it keeps its value
     * across instances of this activity.
     */
    public static Uri uri = null;
    /**
     * Created again in every onStart together with its listener. The click handlers use it, so
     * they rely on onStart having run first.
     */
    JsonPost jp;
    private Utils utils_obj;


    String str_loc = "";
    Dialog otp_dialog;
    TextView tv_verify;
    String str_userotp = null;
    /**
     * Gates the save. A successful OTP check (mode 28) sets it, and so does a fetched profile that
     * already carries a phone number.
     */
    Boolean phone_verified = false;

    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Index 0 (storage) and index 1 (camera) are referred to by position throughout, so the order
     * of this array matters.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Preferences file that records, under the storage permission's name, that the permission was
     * granted once. askPermissions reads this flag to choose between a plain request and sending
     * the user to settings.
     */
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    Getlocation getlocation;
    Location location;
    Uri selectedImage = null;
    String str_firstName = "";
    String str_lastName = "";
    String str_name = "", str_email = "", str_dial_code = "", str_phone = "", str_gender = "Male", str_profile = "", str_address = "";
    /**
     * The zip code defaults to "0". Save sends "0" for an empty code, and fn_setUserProfile treats
     * a returned "0" as no code.
     */
    String str_country = "", str_college = "", str_state = "", str_city = "", str_pincode = "0";
    /**
     * Set when the profile reply (mode 29) arrives, so later onStart calls skip the fetch and
     * fn_setUserProfile does not refill the form.
     */
    Boolean isUserGet = false;

    double latitude;
    double longitude;
    /**
     * True when the activity was started with the extra Edit set to "true". It decides whether the
     * success dialog just finishes or moves on to another screen.
     */
    boolean isEdit = false;

    String str_edit = null;

    String TAG = "ProfileActivity";

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return super.navigateUpTo(upIntent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: initViews must find the views before fn_Clicks attaches
        // listeners to them, and the permission prompt starts before either runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        askPermissions();
        getlocation = new Getlocation(this);
        initViews();
        fn_Clicks();


        try {
            // When the Edit extra is missing, getStringExtra returns null and equalsIgnoreCase
            // throws. The empty catch then leaves isEdit false and the back and camera controls as
            // the layout sets them.
            str_edit = getIntent().getStringExtra("Edit");
            if (str_edit.equalsIgnoreCase("true")) {
                isEdit = true;
                rl_back.setVisibility(View.VISIBLE);
                rl_camera.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Finds the views, sizes the picture and fills the phone row. It also loads the country list,
     * so the dial-code lookup and the picker depend on it running first.
     */
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        serviceHandler = new ServiceHandler(getApplicationContext());
        utils_obj = new Utils(ProfileActivity.this);
        mIntent = getIntent();
        // When Utils.getLoginFrom returns true, Settings.LOGINFROM is copied. Otherwise LoginFrom
        // stays null, and resultdialog passes it on unchanged.
        if (Utils.getLoginFrom(ProfileActivity.this)) {
            LoginFrom = Settings.LOGINFROM;
        }
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_profilename = (TextView) findViewById(R.id.tv_profilename);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        iv_profile = (CircleImageView) findViewById(R.id.iv_profile);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addressline1 = (EditText) findViewById(R.id.et_addressline1);
        et_addressline2 = (EditText) findViewById(R.id.et_addressline2);
        et_city = (EditText) findViewById(R.id.et_city);
        et_state = (EditText) findViewById(R.id.et_state);
        et_postalcode = (EditText) findViewById(R.id.et_postalcode);
        et_country = (EditText) findViewById(R.id.et_country);
        et_colnameline1 = (EditText) findViewById(R.id.et_colnameline1);
        et_colnameline2 = (EditText) findViewById(R.id.et_colnameline2);
        et_colcity = (EditText) findViewById(R.id.et_colcity);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        iv_postalcode = (ImageView) findViewById(R.id.iv_postalcode);
        iv_dropdown_code = (ImageView) findViewById(R.id.iv_dropdown_code);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screen_width = displaymetrics.widthPixels;

        params = iv_profile.getLayoutParams();
        // The picture is a square a quarter of the screen width wide: on a screen 1080 pixels
        // wide, 1080*2/8 = 270 pixels on each side.
        params.width = (screen_width * 2) / 8;
        params.height = (screen_width * 2) / 8;
        iv_profile.setLayoutParams(params);
        iv_dropdown_code.setEnabled(false);

        tv_title.setText("MY PROFILE");
        // The stored phone number and code are loaded before the fields show them.
        if (Utils.getPHONEandCode(ProfileActivity.this)) {
            str_phoneNo = Settings.PHONENUMBER;
            str_countryCode = Settings.COUNTRYCODE;

        }
        // Phone and code are shown read-only. Only fn_setUserProfile enables them again, and only
        // when the server holds no number.
        tv_phone_code.setText(str_countryCode);
        et_phone.setText(str_phoneNo);
        et_phone.setEnabled(false);

        iv_dropdown_code.setEnabled(false);

        // getCountries must fill al_countries before the loop and the lookup below read it.
        getCountries();

        // Holds only the dial codes, in the same order as al_countries.
        al_countryCodes = new ArrayList<>();
        for (int i = 0; i < al_countries.size(); i++) {
            al_countryCodes.add(al_countries.get(i).getDial_code());
        }
        // A non-empty result from Utils.GetCountryZipCode replaces the stored code just shown. An
        // empty result leaves the label showing the stored code, but dial_code itself becomes
        // empty.
        dial_code = Utils.GetCountryZipCode(ProfileActivity.this, al_countries);
        if (!dial_code.equalsIgnoreCase("")) {
            tv_phone_code.setText(dial_code);
        }
    }

    /**
     * Most views route to onClick. The dial-code arrow alone opens the picker through its own
     * listener, and it stays disabled until fn_setUserProfile finds no stored phone.
     */
    public void fn_Clicks() {
        tv_verify.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        iv_male.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        iv_postalcode.setOnClickListener(this);
        iv_dropdown_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_openCountriesDialog();
            }
        });
    }

    /**
     * Reads the bundled country list in one read, sizes the buffer from available() and decodes it
     * as UTF-8. Any IOException returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("countries.json");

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
     * Turns each array entry into a CountryList with name, dial_code and code. A missing key
     * throws JSONException, which is only printed, so the entries parsed before it are kept.
     */
    private void getCountries() {
        String json = loadJSONFromAsset();
        al_countries = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CountryList mCountryList = new CountryList();
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                mCountryList.setName(jsonobj.getString("name"));
                mCountryList.setDial_code(jsonobj.getString("dial_code"));
                mCountryList.setCode(jsonobj.getString("code"));
                al_countries.add(mCountryList);
            }
            Log.e("al_countries", "" + al_countries);
        } catch (JSONException je) {

            je.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id for the back, home, picture, verify, gender and save controls.
        int view_id = v.getId();
        switch (view_id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_camera:
                // Opens MainActivity with Goto set to admission. FLAG_ACTIVITY_CLEAR_TOP closes
                // the activities above an existing MainActivity in the task instead of stacking a
                // new one.
                Intent home_intent = new Intent(this, MainActivity.class);
                home_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home_intent.putExtra("Goto", "admission");
                startActivity(home_intent);
                break;

            case R.id.iv_profile:

                // Only the storage permission is checked here. The camera permission is checked
                // when the camera option is picked in the dialog.
                if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) {
                    askPermissions();
                } else {
                    fn_getImageDialog();
                }
                break;
            case R.id.tv_verify:

                // A number of six or more characters sends the OTP request, whose reply comes back
                // as mode 27. Anything shorter, including an empty field, gets the validation
                // message. The request carries dial_code, not the label text.
                if ((et_phone.getText().length() > 0) && et_phone.getText().length() >= 6) {
                    if ((et_phone.getText().length()) >= 6) {
                        // request an OTP for the new number
                        HM = new HashMap<>();
                        HM.put("baseurl", Settings.BASE_URL + "users/");
                        HM.put("url", "update_number");
                        HM.put("user_id", Settings.USERID);
                        HM.put("api_key", Settings.TOKEN);
                        HM.put("phone_no", et_phone.getText().toString());
                        HM.put("requesttype", "post");
                        HM.put("country_code", dial_code);
                        // Facebook logins also send the stored Facebook id, when one is present.
                        if (Utils.getLoginFrom(this) && Settings.LOGINFROM.equals("Facebook")) {
                            if (Utils.getFacebookid(this)) {
                                HM.put("facebook_id", Settings.FACEBOOK_ID);
                            }
                        }

                        jp.doOperation(progressDialog, HM, 27);
                    }

                } else {
                    Validations.fn_validation("Please enter a valid mobile number from 6 to 10 digits.", ProfileActivity.this);
                }
                break;

            case R.id.iv_male:
                // The gender is held in str_gender and mirrored in the two radio images. It is
                // only sent to the server on save.
                str_gender = "Male";
                iv_female.setImageResource(R.drawable.unradio_icon);
                iv_male.setImageResource(R.drawable.radio_icon);
                break;
            case R.id.iv_female:
                str_gender = "Female";
                iv_female.setImageResource(R.drawable.radio_icon);
                iv_male.setImageResource(R.drawable.unradio_icon);
                break;

            case R.id.tv_save:

                new NetworkUtil();
                // A connectivity status of 0 means no connection, and the save stops with a toast.
                int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                if (status != 0) {
                    if (et_name.getText().toString().length() > 0) {
                        if (Validations.fn_emailvalidation(et_email)) {

                            // The email is stored locally as soon as it passes validation, before
                            // the phone checks, so it is kept even when the save stops there.
                            Utils.setEmailId(et_email.getText().toString(), this);
                            // The phone number needs at least eight characters. For example, a
                            // seven-digit number that passed the six-character verify check is
                            // stopped here.
                            if (!(et_phone.getText().toString().length() > 0) || !(et_phone.getText().length() >= 8)) {
                                Validations.fn_validation("Please enter your  mobile number", ProfileActivity.this);
                            } else if (!(et_phone.getText().length() >= 8) || phone_verified) {

                                if (phone_verified) {

                                    // The verified number and the displayed code are saved locally
                                    // before any request is sent.
                                    Utils.setPHONEandCode(tv_phone_code.getText().toString(), et_phone.getText().toString(), ProfileActivity.this);

                                    // With a new picture, only the upload (mode 2) is sent now.
                                    // The profile update follows from the upload callback once the
                                    // server returns the file name.
                                    if (uri != null) {

                                        HM = new HashMap<>();
                                        HM.put("api_key", Settings.TOKEN);
                                        HM.put("baseurl", Settings.BASE_URL);
                                        HM.put("url", "upload");
                                        jp.uploadImage(uri, progressDialog, HM, 2);
                                    } else {
                                        // fn_getProfileData must run first, because it copies the
                                        // form into the str_ fields this map is built from.
                                        fn_getProfileData();
                                        HM = new HashMap<>();
                                        HM.put("baseurl", Settings.BASE_URL + "users/");
                                        HM.put("url", "update");
                                        HM.put("api_key", Settings.TOKEN);
                                        HM.put("first_name", str_firstName);
                                        // The whole name field goes in first_name, and last_name
                                        // is sent empty.
                                        HM.put("last_name", "");
                                        HM.put("user_email", str_email);
                                        HM.put("profile_pic", str_profile);
                                        HM.put("address", str_address);
                                        HM.put("gender", str_gender);
                                        HM.put("country", str_country);
                                        HM.put("college", str_college);
                                        HM.put("state", str_state);
                                        HM.put("city", str_city);

                                        // An empty postal code is sent as "0", which
                                        // fn_setUserProfile later treats as no code.
                                        if (str_pincode.equals("")) {
                                            str_pincode = "0";
                                        }
                                        HM.put("zipcode", str_pincode);
                                        HM.put("requesttype", "post");
                                        jp.doOperation(progressDialog, HM, 30);
                                    }
                                }
                            } else {
                                Validations.fn_validation("Please Verify your  mobile number", ProfileActivity.this);
                            }

                        } else {
                            Validations.fn_validation("Please enter a valid email", ProfileActivity.this);
                        }
                    } else {
                        Validations.fn_validation("Please enter your name", ProfileActivity.this);
                    }
                } else {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

                // The edit icon is reset after every save attempt, whether or not anything was
                // sent.
                iv_edit.setBackground(getResources().getDrawable(R.drawable.edit_icon));
                break;
        }
    }

    /**
     * Copies the form into the str_ fields that both update requests use. The picture name comes
     * from local storage, so a freshly uploaded name must be stored before this runs.
     */
    private void fn_getProfileData() {
        if (Utils.getPROFILEPIC(this)) {
            str_profile = Settings.PROFILEPIC;
        } else {
            str_profile = "";
        }
        str_firstName = et_name.getText().toString().trim();
        str_lastName = et_name.getText().toString().trim();
        str_email = et_email.getText().toString();
        str_dial_code = tv_phone_code.getText().toString();
        str_phone = et_phone.getText().toString();
        try {
            // The address is rebuilt only when both lines have text, joined with a comma: "12 Main
            // St" and "Apt 4" give "12 Main St,Apt 4". Otherwise str_address keeps the value it
            // already had.
            if ((et_addressline1.getText().length() > 0) && (et_addressline2.getText().length() > 0)) {
                str_address = et_addressline1.getText().toString() + "," + et_addressline2.getText();

            }
        } catch (Exception e) {
            // Any exception while building the address clears it.
            str_address = "";
        }
        str_country = et_country.getText().toString();
        str_state = et_state.getText().toString();
        str_city = et_city.getText().toString();
        str_pincode = et_postalcode.getText().toString();
        // The three college fields are joined with commas: "City College", "Main Campus" and
        // "Springfield" give "City College,Main Campus,Springfield". fn_setUserProfile splits on
        // commas to fill them back, so a comma typed inside one field shifts the pieces.
        str_college = et_colnameline1.getText().toString()
                + "," + et_colnameline2.getText().toString()
                + "," + et_colcity.getText().toString();
    }

    ArrayList<String> al_countryCodes;

    /**
     * Offers camera, gallery and delete. Camera and gallery results come back to onActivityResult
     * with CAMERA_REQUEST or GALLERY_PICTURE.
     */
    private void fn_getImageDialog() {
        photo_dialog = new Dialog(this);
        photo_dialog.setContentView(R.layout.custom_dialog);
        photo_dialog.setCancelable(true);
        photo_dialog.setTitle("Upload Pictures Option");
        TextView tv_delete = (TextView) photo_dialog.findViewById(R.id.tv_delete);
        TextView tv_camera = (TextView) photo_dialog.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) photo_dialog.findViewById(R.id.tv_gallery);
        View view_delete = photo_dialog.findViewById(R.id.view_delete);


        // Delete is offered only when a picture exists: a pending uri, or a stored name containing
        // png, jpg or jpeg in all lower or all upper case, since contains is case sensitive. Mixed
        // case such as "Jpg" counts as no picture.
        if ((uri == null) && !((str_profile.contains("png")) ||
                (str_profile.contains("jpg")) || (str_profile.contains("jpeg")) || (str_profile.contains("PNG"))
                || (str_profile.contains("JPG")) || (str_profile.contains("JPEG")))) {
            tv_delete.setVisibility(View.GONE);
            view_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            view_delete.setVisibility(View.VISIBLE);
        }
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photo_dialog.dismiss();
                // The capture intent needs the declared camera permission.
                if (ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
                    askPermissions();
                } else {
                    final Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraintent, CAMERA_REQUEST);
                }
            }
        });
        // Delete clears the pending uri and the in-memory and stored picture names, then shows the
        // default logo. The catch swallows any failure silently.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    photo_dialog.dismiss();
                    uri = null;
                    str_profile = "";
                    Utils.setPROFILEPIC("", ProfileActivity.this);
                    Picasso.with(ProfileActivity.this).load(R.drawable.col_logo).
                            placeholder(R.drawable.col_logo).into(iv_profile);
                } catch (Exception e) {

                }
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photo_dialog.dismiss();
                // ACTION_PICK on the external images collection returns a content uri to
                // onActivityResult.
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_PICTURE);
            }
        });
        photo_dialog.show();
    }

    /**
     * Resolves a content uri to a file path through the DATA column of the first row. Any other
     * scheme returns the uri's own path. The result can be null when the row has no path.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";

        Log.e("", "URI = " + uri);
        if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            filePath = uri.getPath();
        }
        Log.e("", "Chosen path = " + filePath);
        return filePath;
    }


    /**
     * Closes the country picker and copies the selected entry's dial code into both the label and
     * dial_code. Every entry is scanned, so with several selected the last one wins; with none
     * selected, both stay as they were.
     */
    public void fn_cancelDialog() {
        countriesDialog.dismiss();
        for (int i = 0; i < al_countries.size(); i++) {
            if (al_countries.get(i).getSelected()) {
                tv_phone_code.setText(al_countries.get(i).getDial_code());
                dial_code = al_countries.get(i).getDial_code();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the two picture requests are handled. The settings request code and
        // cancelled picks fall through without effect.
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == GALLERY_PICTURE && resultCode == RESULT_OK) {

            // The gallery result is resolved to a file path through the DATA column and turned
            // back into a file uri. That uri is what save uploads. An item with no file path is
            // read from its content uri and written out as the camera's picture is.
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            try {
                thumbnail = picturePath != null ? BitmapFactory.decodeFile(picturePath)
                        : BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                Log.e("gallery." + "***********692." + thumbnail, picturePath + "");
                uri = picturePath != null ? Uri.fromFile(new File(picturePath)) : Utils.saveImageBitmap(thumbnail);
            } catch (Exception e) {
                Log.e("gallery" + "***********692.", "Exception==========" + "Exception" + "==============" + "Exception");
                e.printStackTrace();
            }
            Utils.e("uri706", "ok" + uri.getPath().toString() + "");
            // Glide loads the preview from uri rather than from thumbnail, so the preview shows
            // exactly what save will upload.
            Glide.with(ProfileActivity.this)
                    .load(uri)
                    .asBitmap()
                    .into(iv_profile);

        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Without an output uri, the camera returns a small preview bitmap in the "data"
            // extra. That bitmap is what Utils.saveImageBitmap writes out and what later gets
            // uploaded.
            thumbnail = (Bitmap) data.getExtras().get("data");
            uri = Utils.saveImageBitmap(thumbnail);
            Glide.with(ProfileActivity.this).load(uri).asBitmap().into(iv_profile);
        }

    }


    /**
     * Builds a non-cancelable dialog without a title over a dimmed background, listing
     * al_countries. It closes through fn_cancelDialog.
     */
    private void fn_openCountriesDialog() {
        countriesDialog = new Dialog(this);
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);

        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        rv_countryList.setLayoutManager(mLayoutManager);

        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countriesDialog.setCancelable(false);
        // The adapter is handed the same list object that fn_cancelDialog scans for a selected
        // entry.
        mCountryListAdapter = new CountryListAdapter(this, al_countries, "profile");
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();
    }

    @Override
    protected void onStart() {
        // Runs before the user can click anything, so jp and its listener exist for every request.
        // Both listeners are attached before the fetch, so the mode 29 reply has a handler.
        super.onStart();

        new Utils(ProfileActivity.this);
        jp = new JsonPost(ProfileActivity.this);


        // When Getlocation reports an address, the location fields are filled from Settings
        // values. The header shows "City,Country", or only whichever of the two is non-empty; a
        // city "Springfield" with no country shows "Springfield".
        getlocation.initlistener(new Getlocation.LocationGetListener() {
            @Override
            public void locationgetlistener(String address) {
                et_postalcode.setText(Settings.PIN);
                et_state.setText(Settings.STATE);
                et_country.setText(Settings.COUNTRY);
                et_city.setText(Settings.CITY);

                if (!(Settings.CITY == null || Settings.CITY.equalsIgnoreCase("")) &&
                        !(Settings.COUNTRY == null || Settings.COUNTRY.equalsIgnoreCase(""))) {
                    tv_loc.setText(Settings.CITY + "," + Settings.COUNTRY);
                } else if (!(Settings.CITY == null || Settings.CITY.equalsIgnoreCase(""))) {
                    if (!(Settings.CITY == null || Settings.CITY.equalsIgnoreCase(""))) {
                        tv_loc.setText(Settings.CITY);
                    }
                } else if (!(Settings.COUNTRY == null || Settings.COUNTRY.equalsIgnoreCase(""))) {
                    tv_loc.setText(Settings.COUNTRY);
                }
            }
        });


        // One callback serves every request. mode is the number passed to doOperation or
        // uploadImage.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) {
                // Upload reply. On success, the returned data is stored as the picture name before
                // fn_getProfileData reads it back, and then the same update as a direct save is
                // sent (mode 30). A failed upload sends nothing and shows no message.
                if (mode == 2) {
                    Utils.e("ProfileActivity1203", " : profilePic : " + tmpMap);
                    if (tmpMap != null) {
                        if (tmpMap.get("status").equals("success")) {

                            Utils.setPROFILEPIC(tmpMap.get("data").toString(), ProfileActivity.this);
                            fn_getProfileData();
                            HM = new HashMap<>();
                            HM.put("baseurl", Settings.BASE_URL + "users/");
                            HM.put("url", "update");
                            HM.put("api_key", Settings.TOKEN);
                            HM.put("first_name", str_firstName);
                            HM.put("last_name", "");
                            HM.put("user_email", str_email);
                            HM.put("profile_pic", str_profile);
                            HM.put("address", str_address);
                            HM.put("gender", str_gender);
                            HM.put("country", str_country);
                            HM.put("college", str_college);
                            HM.put("state", str_state);
                            HM.put("city", str_city);

                            if (str_pincode.equalsIgnoreCase("")) {
                                str_pincode = "0";
                            }
                            HM.put("zipcode", str_pincode);
                            HM.put("requesttype", "post");
                            jp.doOperation(progressDialog, HM, 30);


                        }


                    }
                }

                // On success, the number is locked as verified and the OTP dialog closes.
                // Otherwise the server message is shown and the dialog stays open for another try.
                if (mode == 28) {
                    Utils.e("ProfileActivity644", " : VerifyNumber : " + tmpMap);
                    if (tmpMap != null) {
                        if (tmpMap.get("status").equals("success")) {

                            tv_verify.setText("Verified");
                            phone_verified = true;
                            tv_verify.setEnabled(false);
                            et_phone.setEnabled(false);
                            iv_dropdown_code.setEnabled(false);
                            otp_dialog.dismiss();
                        } else {
                            phone_verified = false;
                            Toast.makeText(ProfileActivity.this, tmpMap.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

                // Mode 29 is the users/get reply, mode 30 the users/update reply.
                if (mode == 29) {
                    isUserGet = true;
                    fn_setUserProfile(tmpMap);
                }
                // The update reply's message is shown whatever its status, and the dialog's OK
                // button decides where to go next.
                if (mode == 30) {
                    resultdialog(ProfileActivity.this, String.valueOf(tmpMap.get("message")));
                }

                if (mode == 27) {
                    Utils.e("ProfileActivity657", " : profilePic : " + tmpMap);
                    if (tmpMap != null) {
                        if (tmpMap.get("status").equals("success")) {
                            // OTP sent, ask the user to enter it
                            fn_otpdialog();
                        } else {
                            Toast.makeText(ProfileActivity.this, tmpMap.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });

        // Fetches the profile once per instance. The token and user id are added only when Utils
        // reports them stored.
        if (!isUserGet) {
            new NetworkUtil();
            int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
            if (status != 0) {
                HM = new HashMap<>();
                HM.put("baseurl", Settings.BASE_URL + "users/");
                HM.put("url", "get");
                if (Utils.getTOKEN(ProfileActivity.this)) {
                    HM.put("api_key", Settings.TOKEN);
                }
                if (Utils.getUSERID(ProfileActivity.this)) {
                    HM.put("user_id", Settings.USERID);
                }
                HM.put("requesttype", "post");
                jp.doOperation(progressDialog, HM, 29);
            } else {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private String Address1 = "", Address2 = "", City = "", State = "",
            Country = "", County = "", PIN = "";

    /**
     * Fills the form from the users/get reply. For the header fields, keys missing from the map
     * keep the current values. The address block instead reads address, city, country, state,
     * zipcode and college directly.
     */
    public void fn_setUserProfile(HashMap<String, Object> tmpMap) {

        String first_name = "", last_name = "", str_profile_url = "";

        if (tmpMap != null) {
            Log.e("tmpMap 632", tmpMap + "");

            if (tmpMap.containsKey("first_name")) {
                first_name = tmpMap.get("first_name").toString();
            }

            Utils.setUSERNAME(first_name, ProfileActivity.this);

            if (tmpMap.containsKey("last_name")) {
                last_name = tmpMap.get("last_name").toString();
            }

            if (tmpMap.containsKey("user_email")) {
                str_email = tmpMap.get("user_email").toString();
            }
            if (tmpMap.containsKey("gender")) {
                str_gender = tmpMap.get("gender").toString();
            }

            if (tmpMap.containsKey("country_code")) {
                str_dial_code = tmpMap.get("country_code").toString();
            }

            if (tmpMap.containsKey("phone_no")) {
                // A phone value shorter than four characters counts as none, so "0" or "" leave
                // the number empty. A longer value is also stored locally together with the dial
                // code.
                if (tmpMap.get("phone_no").toString().length() < 4) {
                    str_phone = "";
                } else {
                    str_phone = tmpMap.get("phone_no").toString();
                    Utils.setPHONEandCode(str_dial_code, str_phone, ProfileActivity.this);
                }
            }

            if (tmpMap.containsKey("profile_pic")) {

                if (tmpMap.get("profile_pic").toString().equals("")) {
                    str_profile = "";
                } else {
                    Utils.setPROFILEPIC(tmpMap.get("profile_pic").toString(), ProfileActivity.this);
                    str_profile = tmpMap.get("profile_pic").toString();
                }
            }
            if (tmpMap.containsKey("profile_pic_url")) {
                str_profile_url = tmpMap.get("profile_pic_url").toString();
            }
        }
        // The name is first and last joined by a space, so a last name of "" gives "Ann " with a
        // trailing space. When both are empty, the previous str_name is kept.
        if (!first_name.equals("") || !last_name.equals("")) {
            str_name = first_name + " " + last_name;
        }
        try {
            if (!str_name.equals("")) {
                et_name.setText(str_name);
                tv_profilename.setText(str_name);
            }

        } catch (Exception e) {

        }

        if (!str_email.equals("")) {
            et_email.setText(str_email);
        }

        // A number that is present is taken as already verified. Without one, the phone field,
        // code picker and verify button are enabled so that a number can be added.
        if (!str_phone.equals("")) {
            et_phone.setText(str_phone);
            phone_verified = true;
            tv_verify.setText("Verified");
            tv_verify.setEnabled(false);
        } else {
            et_phone.setEnabled(true);
            tv_verify.setText("Verify");
            tv_verify.setEnabled(true);
            iv_dropdown_code.setEnabled(true);
        }

        if (!str_dial_code.equals("")) {
            tv_phone_code.setText(str_dial_code);
        }

        if (!str_gender.equals("")) {
            if (str_gender.equalsIgnoreCase("Male")) {
                iv_female.setImageResource(R.drawable.unradio_icon);
                iv_male.setImageResource(R.drawable.radio_icon);

            } else if (str_gender.equalsIgnoreCase("Female")) {
                iv_female.setImageResource(R.drawable.radio_icon);
                iv_male.setImageResource(R.drawable.unradio_icon);

            }
        }

        try {
            // A value containing https is loaded as a full address. Otherwise the address is built
            // as IMAGE_URL + path + file name, with backslashes stripped from the path first, so
            // "uploads\/users\/" becomes "uploads/users/". str_profile then holds the full
            // address, and fn_getImageDialog checks that for an image extension.
            if (str_profile.contains("https")) {
                Glide.with(ProfileActivity.this).load(str_profile).into(iv_profile);
            } else {
                if ((str_profile_url).contains("\\")) {
                    str_profile_url = str_profile_url.replace("\\", "");
                }
                str_profile = Settings.IMAGE_URL + str_profile_url + str_profile;

                Log.e(TAG + "804", "image000000" + str_profile);

                Glide.with(ProfileActivity.this).load(str_profile)
                        .error(R.drawable.col_logo)
                        .into(iv_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmpMap.containsKey("notification")) {
            // A notification value of "0" turns notifications off locally, and any other number
            // turns them on.
            int notification_status = Integer.parseInt(tmpMap.get("notification").toString());
            if (notification_status == 0) {
                Utils.setNotificationState(false, ProfileActivity.this);
            } else {
                Utils.setNotificationState(true, ProfileActivity.this);
            }
        }

        // When address, city, country and state all come back empty, a phone login for which
        // Utils.getFirst reports false tries to fill the location. Online it uses Getlocation,
        // whose listener in onStart fills the fields; offline it uses the Settings values left by
        // Utils.getAddress.
        if (tmpMap.get("address").toString() != null &&
                tmpMap.get("address").toString().equals("") &&
                tmpMap.get("city").toString() != null &&
                tmpMap.get("city").toString().equals("") &&
                tmpMap.get("country").toString() != null &&
                tmpMap.get("country").toString().equals("") &&
                tmpMap.get("state").toString() != null &&
                tmpMap.get("state").toString().equals("")) {

            if (Utils.getLoginFrom(ProfileActivity.this) && Settings.LOGINFROM.equals("Phone")) {


                if (!Utils.getFirst(ProfileActivity.this)) {
                    new NetworkUtil();
                    int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                    if (status != 0) {
                        location = getlocation.fn_getLocation();
                    } else {
                        try {
                            Utils.getAddress(ProfileActivity.this);

                        } catch (Exception e) {

                        }
                        et_postalcode.setText(Settings.PIN);
                        et_state.setText(Settings.STATE);
                        et_country.setText(Settings.COUNTRY);
                        et_city.setText(Settings.CITY);
                        tv_loc.setText(Settings.CITY + "," + Settings.COUNTRY);

                    }

                }
            } else if (Utils.getLoginFrom(ProfileActivity.this) && Settings.LOGINFROM.equals("Facebook")) {

            }
            // The server's city, state and country then fill whichever are non-empty, and the
            // header shows "City, Country" or whichever of the two exists.
            if (tmpMap.get("city").toString() != null &&
                    !tmpMap.get("city").toString().equalsIgnoreCase("")) {
                et_city.setText(tmpMap.get("city").toString());
                str_loc = tmpMap.get("city").toString();
            }

            if (tmpMap.get("state").toString() != null &&
                    !tmpMap.get("state").toString().equalsIgnoreCase("")) {
                et_state.setText(tmpMap.get("state").toString());
            }

            if (tmpMap.get("country").toString() != null &&
                    !tmpMap.get("country").toString().equalsIgnoreCase("")) {
                et_country.setText(tmpMap.get("country").toString());

                if (str_loc.equalsIgnoreCase("")) {
                    str_loc = tmpMap.get("country").toString();
                } else {
                    str_loc = str_loc + ", " + tmpMap.get("country").toString();
                }
            }

            try {
                tv_loc.setText(str_loc);
            } catch (Exception e) {
            }

            // A zip code of "0" is what save sends for an empty code, so it is not shown.
            if (tmpMap.get("zipcode").toString() != null &&
                    !tmpMap.get("zipcode").toString().equalsIgnoreCase("")
                    && !tmpMap.get("zipcode").toString().equalsIgnoreCase("0")) {
                et_postalcode.setText(tmpMap.get("zipcode").toString());
            }
            try {
                if (tmpMap.get("college").toString() != null &&
                        !tmpMap.get("college").toString().equalsIgnoreCase("")) {
                    Log.e("College Name :", tmpMap.get("college").toString());
                    // College comes back comma-joined, and its three pieces fill the three fields.
                    // Fewer than three pieces raise an index exception that the empty catch
                    // absorbs, after the earlier fields have already been set.
                    String[] str_college = tmpMap.get("college").toString().split(",");
                    et_colnameline1.setText(str_college[0]);
                    et_colnameline2.setText(str_college[1]);
                    et_colcity.setText(str_college[2]);
                }
            } catch (Exception e) {
            }


        } else {

            if (tmpMap.get("address").toString() != null &&
                    !tmpMap.get("address").toString().equalsIgnoreCase("")) {

                // Only this branch splits the address. Two comma pieces fill both lines, one piece
                // fills the first, and three or more fill neither; "12 Main St,Apt 4" fills both
                // lines.
                String[] str_address = tmpMap.get("address").toString().split(",");
                if (str_address.length == 2) {
                    et_addressline1.setText(str_address[0]);
                    et_addressline2.setText(str_address[1]);
                } else if (str_address.length == 1) {
                    et_addressline1.setText(str_address[0]);
                }
            }
            if (tmpMap.get("city").toString() != null &&
                    !tmpMap.get("city").toString().equalsIgnoreCase("")) {
                et_city.setText(tmpMap.get("city").toString());
                str_loc = tmpMap.get("city").toString();
            }

            if (tmpMap.get("state").toString() != null &&
                    !tmpMap.get("state").toString().equalsIgnoreCase("")) {
                et_state.setText(tmpMap.get("state").toString());
            }

            if (tmpMap.get("country").toString() != null &&
                    !tmpMap.get("country").toString().equalsIgnoreCase("")) {
                et_country.setText(tmpMap.get("country").toString());

                if (str_loc.equalsIgnoreCase("")) {
                    str_loc = tmpMap.get("country").toString();
                } else {
                    str_loc = str_loc + ", " + tmpMap.get("country").toString();
                }
            }
            try {
                tv_loc.setText(str_loc);
            } catch (Exception e) {
            }

            if (tmpMap.get("zipcode").toString() != null &&
                    !tmpMap.get("zipcode").toString().equalsIgnoreCase("")
                    && !tmpMap.get("zipcode").toString().equalsIgnoreCase("0")) {
                et_postalcode.setText(tmpMap.get("zipcode").toString());
            }
            try {
                if (tmpMap.get("college").toString() != null &&
                        !tmpMap.get("college").toString().equalsIgnoreCase("")) {
                    Log.e("College Name :", tmpMap.get("college").toString());
                    String[] str_college = tmpMap.get("college").toString().split(",");
                    et_colnameline1.setText(str_college[0]);
                    et_colnameline2.setText(str_college[1]);
                    et_colcity.setText(str_college[2]);
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Shows msg in a dimmed dialog, and OK closes this screen. In edit mode it just finishes.
     * Otherwise it goes to Settings.Current_Class with CLEAR_TOP and isBack set, or to
     * MainActivity when that class is null or the sell flag is set. Both routes carry LoginFrom.
     */
    public void resultdialog(Context context, String msg) {

        final Dialog login_dialog = new Dialog(context);
        login_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        login_dialog.setContentView(R.layout.dialog_validation);
        WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        login_dialog.getWindow().setAttributes(lp);
        login_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_ok = (TextView) login_dialog.findViewById(R.id.tv_ok);
        TextView tv_dialogtext = (TextView) login_dialog.findViewById(R.id.tv_dialogtext);
        tv_dialogtext.setText(msg);


        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_dialog.dismiss();
                // In edit mode, finishing returns the user to the screen that opened this one.
                if (isEdit) {
                    finish();
                } else {
                    if (!(Settings.Current_Class == null) && !Settings.isSellCase) {
                        Log.e("ProfileActivity617", "current_class : " + Settings.Current_Class);
                        Class cls = Settings.Current_Class;
                        Log.e("ProfileActivity619", "current_class : " + cls);
                        Intent mIntent = new Intent(ProfileActivity.this, cls);
                        mIntent.putExtra("LoginFrom", LoginFrom);
                        Settings.isBack = true;
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent(ProfileActivity.this, MainActivity.class);
                        mIntent.putExtra("LoginFrom", LoginFrom);
                        startActivity(mIntent);
                        finish();
                    }
                }
            }
        });
        login_dialog.show();
    }

    public void fn_otpdialog() {

        // The dialog is not cancelable, so it closes only through its cancel button or a
        // successful mode 28 reply. That reply dismisses it through otp_dialog, so the field must
        // still point to this dialog.
        otp_dialog = new Dialog(this);
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = otp_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        otp_dialog.getWindow().setAttributes(lp);
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otp_dialog.setCancelable(false);

        final CustomFontTextView tv_login = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_login);
        CustomFontTextView tv_cancel = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView view = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otptext);
        CustomFontTextView view1 = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otp);
        final CustomFontEditText edt_otp = (CustomFontEditText) otp_dialog.findViewById(R.id.edt_otp);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty code gets a toast. A non-empty code is sent with the stored user id for
                // checking, once the connectivity check passes.
                if (edt_otp.getText().toString().length() <= 0) {

                    Toast.makeText(ProfileActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else if (edt_otp.getText().toString().length() > 0) {
                    str_userotp = edt_otp.getText().toString();

                    if (str_userotp.length() > 0) {
                        new NetworkUtil();
                        int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                        if (status != 0) {
                            HM = new HashMap<>();
                            HM.put("baseurl", Settings.BASE_URL + "users/");
                            HM.put("url", "verify_updated_number");
                            HM.put("user_id", Settings.USERID);
                            HM.put("otp", str_userotp);
                            HM.put("requesttype", "post");
                            jp.doOperation(progressDialog, HM, 28);
                        } else {
                            Toast.makeText(ProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(ProfileActivity.this, "OTP NOT MATCHED", Toast.LENGTH_SHORT).show();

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "back press", Toast.LENGTH_LONG).show();
        }
        return false;

    }

    /**
     * Works like getRealPathFromURI_API19 but goes through managedQuery. Any failure falls back to
     * the uri's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path;
        try {
            String[] proj = {MediaStore.MediaColumns.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            path = contentUri.getPath();
        }
        return path;
    }

    /**
     * Does nothing when both storage and camera are granted. Otherwise it takes one of three
     * routes: an explanation and then a request when the system says a rationale should be shown,
     * a dialog leading to app settings when the stored flag says the permission was granted
     * before, or a direct request.
     */
    public void askPermissions() {

        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need  Permission");
                builder.setMessage("This app needs Camera and Write permissions.");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                // no rationale can be shown any more, so send the user to the app settings
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need  Permission");
                builder.setCancelable(false);
                builder.setMessage("This app needs Camera and Write permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }
            // requestPermissions answers later, so this check sees the state before the user
            // responds. The flag is written only when at least one of the two permissions was
            // already granted.
            if ((ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED)) {

                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allgranted ends true only when every result is granted. An empty result array, as from a
        // cancelled request, leaves it false.
        boolean allgranted = false;
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            for (int i = 0; i <= grantResults.length - 1; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (allgranted) {
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need  Permission");
                builder.setMessage("This app needs Location permissions.");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.show();
            } else {
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myAppSettings);
            }
        }

    }


}
