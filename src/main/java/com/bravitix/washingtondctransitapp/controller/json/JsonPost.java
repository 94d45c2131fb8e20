/*
 * Connects the app's screens to two data sources: HTTP requests made through Retrofit services,
 * and a local database reached through DbManager. Results go back through one MyListener, set by
 * setOnEventListener, as a map plus a source tag ("live", "local", "LocalDB" or "searched") and
 * the caller's int mode, which selects the branch in most methods. doOperation, uploadImage and
 * uploadFile parse replies on Retrofit callbacks into the shared dataMap field and clear it after
 * dispatch. The database methods open, query and close a DbManager per call. The two textWatcher
 * builders filter in-memory lists through getSearchedData, and updateReminder ends in
 * SendNotification, which schedules alarms.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.ServiceGenerator;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.TimeAlarm;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.controller.utils.db.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every result method reports through the single listener field ml, so setOnEventListener should
 * run before any request or query whose mode leads to a callback.
 */
@SuppressWarnings("ALL")
public class JsonPost implements ConstVariable {

	/**
	 * Log tag prefix; most log calls append a number to it, e.g. "Json93".
	 */
	public static String TAG = "Json";
	/**
	 * Used to build Utils and each DbManager, to show toasts and to reach the AlarmManager.
	 */
	Context mcontext;
	/**
	 * Request code handed to startActivityForResult; the Activity's onActivityResult can match the
	 * picked file against it.
	 */
	public static final int FILE_SELECT_CODE = 0;
    /**
     * Last parsed upload reply; shared by the uploadImage and uploadFile callbacks and overwritten
     * by each one.
     */
    JSONObject responseJson;
    Uri recievedUri;
    private Utils utils_obj;

    /**
     * dataMap holds a parsed reply only while it is dispatched and is reset to null afterwards;
     * recievedMap keeps a full copy of the request parameters, taken before keys are removed from
     * the caller's map.
     */
    HashMap<String, Object> dataMap = null,recievedMap;
	/**
	 * Rebuilt at the start of every afterTextChanged and set to null at its end, so no search
	 * state carries over between keystrokes.
	 */
	HashMap<String ,Object> paranMap = null;
    /**
     * Filled with putAll from recievedMap when an upload reply reports a token verification error;
     * keys from earlier calls remain unless overwritten.
     */
    HashMap<String ,Object> tokenMap = new HashMap<>();
	/**
	 * The only listener; a new call to setOnEventListener replaces it.
	 */
	MyListener ml;
    /**
     * Mode of the upload whose token failed, kept next to tokenMap.
     */
    int ApiMode;
    static String events;

    @SuppressWarnings("rawtypes")
	public JsonPost(Context context) {
        mcontext = context;
        utils_obj = new Utils(mcontext);
    }
	
	public static void showFileChooser(Context mcontext) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            ((Activity) mcontext).startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {

            // Reached when no installed app handles ACTION_GET_CONTENT; the user only sees a toast
            // and no result comes back.
            Toast.makeText(mcontext, "Please install a File Manager.",	Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reads a nested map under key, giving null when the key is absent or maps to null; a value
     * that is not a HashMap throws ClassCastException at the cast.
     */
    public static HashMap<String,Object> getMap(HashMap<String,Object> currMap,String key)
    {
        return currMap.get(key) != null ? (HashMap<String,Object>)currMap.get(key) : null;
    }

    /**
     * Stores the one listener that receives every callback this object makes.
     */
    public void setOnEventListener(MyListener ml) {
        this.ml = ml;
    }
    /**
     * Expects "url", "baseurl" and "requesttype" in the map and optionally "api_key". It removes
     * "api_key", "url" and "baseurl" from the caller's map, so the same map cannot be sent twice
     * unchanged. "requesttype" stays and travels with the other parameters.
     */
    @SuppressWarnings({ "static-access", "rawtypes" })
    public void doOperation(final ProgressDialog progressBar,HashMap<String ,Object> nameValuePairs,final int mode) {

            // Runs before the try block, so a map without "url" throws NullPointerException to the
            // caller instead of being logged.
            Utils.e("JsonPost54", "send events are >>>" + nameValuePairs.get("url").toString()+nameValuePairs);
        recievedMap = new HashMap<>();

        // Copies before the removals below, so recievedMap still holds url, baseurl and api_key.
        recievedMap.putAll(nameValuePairs);
        try {
            // The dialog is shown before the call is queued and dismissed in onResponse or
            // onFailure, except for modes 67 and 68, which leave it open.
            if (progressBar!=null)
                progressBar.show();

            // Stays null when "requesttype" is none of get, post or jsonpost; c.enqueue then
            // throws NullPointerException, which the outer catch logs without touching the dialog.
            Call<ResponseBody> c = null;
			String Url = nameValuePairs.get("url").toString();
            // The base URL is set globally through Utils before any service is built in this
            // method.
            Utils.setServiceUrl(nameValuePairs.get("baseurl").toString());
            String token = "";
			// Without an "api_key" entry the token is sent as an empty string.
			if (nameValuePairs.containsKey("api_key")){
                token = nameValuePairs.get("api_key").toString();
                nameValuePairs.remove("api_key");
            }

            // After these removals the map holds only what is sent: "requesttype" plus the request
            // parameters.
            nameValuePairs.remove("url");
            nameValuePairs.remove("baseurl");

            Utils.e("JsonPost67", "send events Final >>>" + Url+" : "+nameValuePairs.toString());

            // Matches case-insensitively, so "GET" and "get" both take the query-style service.
            if (nameValuePairs.get("requesttype").toString().equalsIgnoreCase("get")) {

                // The remaining map, the relative Url and the token go to ServiceApiGet.getData.
                ServiceApiGet service = new ServiceGenerator().createService(ServiceApiGet.class);
                c = service.getData(Url, nameValuePairs, token);
            }
            else if (nameValuePairs.get("requesttype").toString().equalsIgnoreCase("post")) {
                ServiceApiPost service = new ServiceGenerator().createService(ServiceApiPost.class);
                c = service.getData(Url, nameValuePairs, token);

            }

            else if (nameValuePairs.get("requesttype").toString().equalsIgnoreCase("jsonpost")) {

                // The whole remaining map is serialised as one JSON object body; a map
                // {requesttype=jsonpost, StopID=123} is sent as
                // {"requesttype":"jsonpost","StopID":"123"} with a UTF-8 JSON content type.
                final RequestBody rawData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(nameValuePairs).toString());
                ServiceApiJsonPost service = new ServiceGenerator().createService(ServiceApiJsonPost.class);
                c = service.getData(Url, rawData, token);

            }

            // The call runs asynchronously, and doOperation returns before any reply arrives;
            // results reach the caller only through ml.
            c.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rawResponse) {

                    try
                    {
                        // Modes 67 and 68 only log here and leave the progress dialog showing;
                        // every other mode dismisses it before the body is read.
                        if(mode==67){
                            Log.e(TAG,"154 Comment");
                        }
                        else if(mode==68){
                            Log.e(TAG,"154 LIKEQUERY");
                        }
                        else {
                            if (progressBar!=null) progressBar.dismiss();
                        }
                    }
                    catch (Exception e){
                        Utils.e(TAG + "238", "Exception==================Exception========Exception");
                        e.printStackTrace();
                    }
                    try
                    {
                        String result = null;

                        Log.e(TAG + "93", "RetroFit2.0 :RetroGetResult: " + String.valueOf(rawResponse.body()));
                        // Retrofit gives a null body for unsuccessful HTTP codes, so error replies
                        // take the else branch and the listener is never called.
                        if (rawResponse.body() != null) {

                            // string() consumes the body and can run only once, so later logging
                            // uses result, not the body.
                            result = rawResponse.body().string();
                            dataMap = new HashMap<>();
                            // A top-level JSON array or a non-JSON body throws JSONException here,
                            // which the catch below swallows; no callback follows.
                            dataMap = new JsonHelper().getMapData(new JSONObject(result));
                            // A reply without a status of its own (the WMATA replies carry none) is
                            // delivered with status=success.
                            if (!dataMap.containsKey("status"))
                                dataMap.put("status", "success");

                            Log.e(TAG + "95", "RetroFit2.0 :RetroGetResult: " + result);
                            // Only modes 0, 4, 18, 27–30, 36, 74, 77, 109, 115, 119, 123 and 126
                            // reach the listener, each with the tag "live". Any other mode parses
                            // the reply and drops it.
                            switch (mode) {
                                case 27: case 28: case 29: case 30: case 74: case 77: case 119:
                                case 0:
                                       ml.callback(dataMap, "live", mode);
                                    break;
                                case 18:
                                    ml.callback(dataMap, "live", mode);
                                    break;
                                case 36:
                                    ml.callback(dataMap, "live", mode);
                                    break;
                                case 109:
                                    ml.callback(dataMap, "live", mode);
                                    break;
                                case 115:
                                    ml.callback(dataMap, "live", mode);
                                    break;
                                case 123:
                                    ml.callback(dataMap, "live", mode);
                                    break;
                                case 126:
                                    ml.callback(dataMap, "live", mode);
                                    break;

                                // Mode 4 also logs the raw reply after the callback.
                                case 4:
                                    ml.callback(dataMap, "live", mode);
                                    Log.e("Utils138", "response : " + result);
                                    break;
                            }
                            // Cleared so a later reply does not see this one's data; dataMap is a
                            // field shared by every request in flight on this object.
                            dataMap = null;
                        } else {
                            Log.e("Utils186", "response null");
                        }
                    }catch(Exception e){
                    e.printStackTrace();
                }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    // Network errors and cancelled calls end here; the listener is not told, only
                    // the dialog is dismissed.
                    Utils.e(TAG + "209", "Exception==================Exception===================Exception" + throwable.getMessage());
                    try {
                        if (progressBar!=null)
                            progressBar.dismiss();
                    } catch (Exception e) {
                    }

                }
            });
        }
            catch (Exception e) {
                e.printStackTrace();
                Utils.e(TAG + "214", "Exception==================Exception===================Exception");
            }
    }

    /**
     * Needs "url", "baseurl" and "api_key" in param, and the file at fileUri's path. Of param,
     * only "api_key" is sent with the image; its other entries are not part of the request. "url"
     * and "baseurl" are removed from the caller's map.
     */
    public void uploadImage(Uri fileUri, final ProgressDialog progressBar, HashMap<String, Object> param, final int mode) {

        recievedMap = new HashMap<>();
        // Keeps a full copy; the token-error branch later copies it into tokenMap.
        recievedMap.putAll(param);
        recievedUri = fileUri;
        Call<ResponseBody> c;
        String Url = param.get("url").toString();
        Utils.setServiceUrl(param.get("baseurl").toString());
        UploadImage service =
                new ServiceGenerator().createService(UploadImage.class);

        // The URI's path string is used directly as a filesystem path.
        File file = new File(fileUri.getPath());
        Utils.e(TAG + " 251", "param: " + param);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file
                );
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body;
        // Mode 62 sends the part under the form name "file", every other mode under "image"; both
        // carry the file's own name as the part's filename.
        if (mode==62) {
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        }
        else
        {
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }

        param.remove("baseurl");
        param.remove("url");
        Utils.e("Utils4211",""+param);

        if (progressBar!=null) progressBar.show();

        // Throws NullPointerException to the caller if "api_key" is missing, after the dialog has
        // been shown.
        c = service.upload(Url, param.get("api_key").toString(), body);

        c.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    System.out.println(TAG + " 282: response" + String.valueOf(response.body()));

                    if (response.body() != null) {
                        // Read once into resp; the body cannot be read again.
                        String resp = response.body().string();
                        System.out.println(TAG + " 285" + resp);
                        Log.e(TAG + "213", "response------------------>" + resp);
                        try {
                            // A body that is not JSON becomes an empty object whose status is "",
                            // so none of the branches below sets dataMap and modes 2 and 62
                            // receive whatever dataMap holds, normally null.
                            responseJson = new JSONObject(resp);
                        } catch (JSONException e) {
                            responseJson = new JSONObject();
                            e.printStackTrace();
                        }
                        String str_status = responseJson.optString("status");
                        // Status is compared case-insensitively. "success" parses the whole reply
                        // into dataMap. "error" with the message "Token verification error"
                        // records the mode and copies the request into tokenMap. Any other "error"
                        // converts the raw text with jsonToMap.
                        if (str_status.equalsIgnoreCase("success")) {
                            dataMap = new JsonHelper().getMapData(responseJson);
                        } else if(str_status.equalsIgnoreCase("error")){ if (responseJson.optString("message").equalsIgnoreCase("Token verification error")){
                            Log.e("Utils169", "error-- " + responseJson);
                            // In this branch dataMap is not set, so the listener below receives
                            // its current value.
                            ApiMode = mode;
                            tokenMap.putAll(recievedMap);
                            HashMap<String, Object> HM = new HashMap<>();
                            // Request map for the "renew" call under Settings.BASE_URL + "token/",
                            // built from the stored api_key and user_id; a missing user_id throws
                            // NullPointerException here, caught below with no callback.
                            HM.put("baseurl", Settings.BASE_URL + "token/");
                            HM.put("url", "renew");
                            HM.put("api_key", tokenMap.get("api_key").toString());
                            HM.put("user_id", tokenMap.get("user_id").toString());
                            HM.put("requesttype", "post");
                         } else {
                            // Any other error reply is converted from the raw text, so the
                            // listener still receives the server's error fields.
                            dataMap = new JsonHelper().jsonToMap(resp);

                        }
                        } else {
                            // Statuses other than success and error only log; dataMap stays as it
                            // was.
                            Log.e("228", "response " + resp);
                        }
                        // Only modes 2 and 62 are forwarded to the listener, with the tag "live".
                        switch (mode) {
                            case 2:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + resp);
                                break;
                            case 62:
                                ml.callback(dataMap, "live", mode);
                                Log.e("UtilsGetStreams133", "response : " + resp);
                                break;

                        }
                        // Reset after dispatch, as in doOperation.
                        dataMap = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on every path, including exceptions from parsing or from the listener,
                    // so an upload's dialog is always closed once a reply arrives.
                    if (progressBar != null)
                        progressBar.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Appending a space keeps the logged message non-null when the throwable carries
                // no message.
                Log.e("Upload error:", t.getMessage()+" ");
                if (progressBar!=null)
                    progressBar.dismiss();

            }
        });


    }

    /**
     * Same flow as uploadImage for a File: it always uses the part name "file" with a
     * multipart/form-data media type. It does not copy param into recievedMap and has no
     * token-error branch. Modes 3 and 62 are forwarded.
     */
    public void uploadFile(File file, final ProgressDialog progressBar, HashMap<String, Object> param,final int mode) {
        Utils.e(TAG+ "266", "" + param);
        Call<ResponseBody> c;
        // A missing "baseurl" or "url" throws NullPointerException to the caller before anything
        // is shown.
        Utils.setServiceUrl(param.get("baseurl").toString());
        String Url = param.get("url").toString();
        FileUploadService service =
                new ServiceGenerator().createService(FileUploadService.class);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Removes routing keys from the caller's map; only "api_key" is read from it afterwards.
        param.remove("baseurl");
        param.remove("url");
        Utils.e(TAG + "297", "" + param);

        if (progressBar != null)
            progressBar.show();

        // finally, execute the request
        c = service.upload(Url, param.get("api_key").toString(), body);

        c.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    System.out.println(TAG + "290" + String.valueOf(response.body()));
                    if (response.body() != null)

                    {
                        // The body is consumed here; the two log lines below print the
                        // ResponseBody object, not the text.
                        String resp = response.body().string();
                        System.out.println(TAG + "293" + String.valueOf(response.body()));
                        Log.e(TAG + "294", "response------------------>" + String.valueOf(response.body()));
                        try {
                            responseJson = new JSONObject(resp);
                        } catch (JSONException e) {
                            responseJson = new JSONObject();
                            e.printStackTrace();
                        }
                        // A body that is not valid JSON reads as an empty object, with no status.
                        // Only status=success fills dataMap.
                        if (responseJson.optString("status").equalsIgnoreCase("success")) {
                            // The whole reply, including its status field, becomes the map given
                            // to the listener.
                            dataMap = new JsonHelper().getMapData(responseJson);

                        } else {
                            Log.e("228", "response " + resp);
                        }
                        // Mode 3 and mode 62 both forward to the listener with "live"; for a
                        // non-success reply dataMap is usually null.
                        switch (mode) {
                            case 3:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + resp);
                                break;
                            case 62:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + resp);
                                break;

                        }
                        // Reset after dispatch so the next reply starts empty.
                        dataMap = null;
                    }

                } catch (IOException e) {

                    e.printStackTrace();

                } catch (ClassNotFoundException e) {

                    e.printStackTrace();

                } finally {
                    // Dismisses the dialog on every path through onResponse.
                    if (progressBar != null)
                        progressBar.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressBar != null)
                    progressBar.dismiss();

                Log.e("Upload error:", t.getMessage());

            }

        });

    }

    /**
     * Builds a watcher that reacts only after text changes. It is attached only when AutoEdit is
     * non-null and visible; otherwise the caller gets it back and must attach it, and
     * afterTextChanged still reads AutoEdit's text.
     */
    public TextWatcher textWatcher(final EditText AutoEdit, final int mode, final HashMap<String ,Object>  searchMap) {
        TextWatcher watcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Starts from a fresh copy of searchMap on each keystroke; a null searchMap gives
                // an empty map.
                paranMap = new HashMap<String ,Object> ();
                if (searchMap!=null){
                    paranMap.putAll(searchMap);
                }
                Utils.e(TAG + "421", paranMap+"searchMap : " + AutoEdit.getText().toString());
                // name is trimmed and lower-cased and drives the length test; boldname keeps the
                // user's casing for the search value.
                String name = AutoEdit.getText().toString().trim().toLowerCase();
                String boldname = AutoEdit.getText().toString().trim();
                String headername = AutoEdit.getText().toString().trim();
                int credits = headername.length();
                ArrayList<HashMap<String, Object>> searchList = null;

                Utils.e("Utils2671","mode : "+mode);
                // searchList is always null at this point, so a new empty list is made on each
                // keystroke.
                if (searchList == null) {
                    searchList = new ArrayList<>();
                }else {
                    searchList.clear();
                }
                // Uses the trimmed length: "a" or "  a " counts as 1 and, in mode 1, sends the
                // listener null with the tag "local".
                if (name.length() <= 1) {
                    Utils.e(TAG + "442", "mcontext : ");
                    try{ if (mode == 1) {
                        ml.callback(null, "local", mode);
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (name.length() > 1) {

                    try{
                        if (mode == 1)
                        {
                            try {
                                // Stores the trimmed, case-preserving text under "search" in the
                                // per-keystroke map.
                                paranMap.put("search", boldname);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                    }
                }
                Utils.e(TAG + "464", "Length" + name.length());
                // Dropped so the next keystroke rebuilds it from searchMap.
                paranMap = null;

            }
        };
        if (AutoEdit != null && AutoEdit.getVisibility() == View.VISIBLE) {
            AutoEdit.addTextChangedListener(watcher);
        }

        return watcher;

    }

    /**
     * Filters an in-memory list as the user types. Unlike the first builder, a single character
     * already searches, and only empty text (after trimming) sends the listener null. It handles
     * modes 1 and 14 and reports filtered rows with the tag "searched".
     */
    public TextWatcher textWatcher(final EditText AutoEdit, final int mode, final HashMap<String ,Object>  searchMap, final ArrayList<HashMap<String, Object>> fromList) {
        TextWatcher watcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Fresh per keystroke; searchMap entries are copied in and survive only when
                // fromList is null.
                paranMap = new HashMap<String ,Object> ();
                if (searchMap!=null){
                    paranMap.putAll(searchMap);
                }
                Utils.e(TAG + "421", paranMap+"searchMap : " + AutoEdit.getText().toString());
                String name = AutoEdit.getText().toString().trim().toLowerCase();
                String boldname = AutoEdit.getText().toString().trim();
                String headername = AutoEdit.getText().toString().trim();
                int credits = headername.length();
                ArrayList<HashMap<String, Object>> searchList = null;

                Utils.e("Utils2671","mode : "+mode);
                if (searchList == null) {
                    searchList = new ArrayList<>();
                }else {
                    searchList.clear();
                }
                // Whitespace-only input trims to empty and counts as cleared.
                if (name.length() < 1) {
                    Utils.e(TAG + "442", "mcontext : ");
                    try{
                        if (mode == 1) {
                            ml.callback(null, "local", mode);
                        }else if(mode == 14) {
                            ml.callback(null, "local", mode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (name.length() > 0) {

                    try{
                        if (mode == 1)
                        {
                            try {
                                Utils.e(TAG+"457","name"+name);
                                // With a list to filter, searchMap's entries are cleared so the
                                // listener receives a map holding only "data".
                                if (fromList!=null)
                                    paranMap.clear();
                             if (fromList!=null){
                        // Typing "Red" in mode 1 filters with the lower-cased key "red";
                        // getSearchedData compares case-insensitively anyway.
                        paranMap.put("data",getSearchedData(name,fromList,mode));
                           }else {
                                    // Without a list the listener still gets a callback, with
                                    // "data" mapped to null beside searchMap's entries.
                                    paranMap.put("data",null);
                                }
                                ml.callback(paranMap, "searched", mode);


                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                            }

                        }else if(mode == 14){
                            Utils.e(TAG+"676","name"+name);
                            try {

                                // Mode 14 follows the same steps as mode 1; only the mode given to
                                // getSearchedData differs, which changes which fields can match.
                                if (fromList!=null)
                                    paranMap.clear();
                                Utils.e(TAG+"676","fromList : "+String.valueOf(fromList));
                                if (fromList!=null){
                                    Utils.e(TAG+"682","fromList"+String.valueOf(fromList));
                                    paranMap.put("data",getSearchedData(name,fromList,mode));
                                }else {
                                    paranMap.put("data",null);
                                }
                                ml.callback(paranMap, "searched", mode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                    }
                }
                Utils.e(TAG + "464", "Length" + name.length());
                // Discarded so the next keystroke starts again from searchMap.
                paranMap=null;

            }
        };
        if (AutoEdit != null && AutoEdit.getVisibility() == View.VISIBLE) {
            AutoEdit.addTextChangedListener(watcher);
        }

        return watcher;

    }

    /**
     * Walks tmpList in order and returns the rows whose matching field is allowed for the mode,
     * keeping their original order. For each row the first non-null field containing the key,
     * compared case-insensitively, decides alone, checked in this order: RouteID, DirectionText,
     * tag, Name, id, DisplayName, StopName, StopID, LineCode. Later fields are not tried. The
     * returned list is new, but the row maps are the same objects as in tmpList.
     */
    public ArrayList<HashMap<String, Object>> getSearchedData(String key , ArrayList<HashMap<String, Object>> tmpList, int mode){
        ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
        Utils.e("JsonPost741",""+tmpList);
        for (int i=0;i<tmpList.size();i++){
            HashMap<String, Object> tmpMap = tmpList.get(i);

            try {
            // Example: key "red", row {RouteID=Red, Name=Red Line}, mode 14. RouteID matches
            // first, mode 14 is not allowed for RouteID, so the row is dropped even though Name
            // would have matched. An empty key matches the first non-null field of every row.
            if (tmpMap.get("RouteID") != null && tmpMap.get("RouteID").toString().toLowerCase().contains(key.toLowerCase())) {
                // RouteID matches count only in modes 1 and 72.
                if (mode == 1 || mode == 72) {
                    filteredList.add(tmpMap);
                }
            } else if (tmpMap.get("DirectionText") != null && tmpMap.get("DirectionText").toString().toLowerCase().contains(key.toLowerCase())) {
                if (mode == 1 || mode == 14 || mode == 72 || mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            } else if (tmpMap.get("tag") != null && tmpMap.get("tag").toString().toLowerCase().contains(key.toLowerCase())) {
                // tag matches count only in modes 6 and 19.
                if (mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            } else if (tmpMap.get("Name") != null && tmpMap.get("Name").toString().toLowerCase().contains(key.toLowerCase())) {
                if (mode == 1 || mode == 14 || mode == 72 || mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            } else if(tmpMap.get("id")!=null && tmpMap.get("id").toString().toLowerCase().contains(key.toLowerCase())) {
                // id matches count in modes 14, 6 and 19 but not in 1.
                if (mode == 14 || mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            }else if(tmpMap.get("DisplayName")!=null && tmpMap.get("DisplayName").toString().toLowerCase().contains(key.toLowerCase())) {
                if (mode == 1 || mode == 14 || mode == 72 || mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            }else if(tmpMap.get("StopName")!=null && tmpMap.get("StopName").toString().toLowerCase().contains(key.toLowerCase())) {

                // StopName and StopID matches count only in modes 1 and 14.
                if (mode == 1 || mode == 14 ) {
                    filteredList.add(tmpMap);
                }
            }else if(tmpMap.get("StopID")!=null && tmpMap.get("StopID").toString().toLowerCase().contains(key.toLowerCase())) {

                if (mode == 1 || mode == 14 ) {
                    filteredList.add(tmpMap);
                }
            } else if(tmpMap.get("LineCode")!=null && tmpMap.get("LineCode").toString().toLowerCase().contains(key.toLowerCase())) {

                if (mode == 1 || mode == 14 || mode == 72 || mode == 6 || mode == 19) {
                    filteredList.add(tmpMap);
                }
            }}catch (Exception e){
                Utils.e(TAG+"704","Exception==================Exception=========================Exception");
                e.printStackTrace();}
        }
        Utils.e(TAG+"706","filteredList"+filteredList);
        return filteredList;
    }

    /**
     * Loads the trip plans stored for date and, for mode 7, hands them to the listener as
     * {"details": list} with the tag "LocalDB". The callback runs in finally, after the cursor and
     * database are closed, so a failed query still reports the rows read so far, possibly none.
     */
    public void getTripPLan(String date,int mode) {
        DbManager cl = null;

        Cursor testdata = null;
        ArrayList<HashMap<String, Object>> tmpList = new ArrayList<HashMap<String, Object>>();
        try {
            Log.e("639","date "+date);
            cl = new DbManager(mcontext);
            // CreateDataBase and open run before every query in this object, and each method
            // closes its own DbManager.
            cl.CreateDataBase();
            cl.open();
            testdata = cl.getTripPlanList(date);
            Log.e("getcountry651", "size of i" + mode);
            // An empty result skips the loop and leaves tmpList empty; a null cursor throws
            // NullPointerException, caught below.
            if (testdata.moveToFirst()) {
                do {
                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                    String id, creation_date, Direction, direction_tag,
                            route_title,route_tag,from_stop_title,
                            to_stop_title,from_stop_tag,from_lat,from_long,to_lat,
                            to_long,plan_date,plan_time;
                    id = DbManager.GetColumnValue(testdata, "id");
                    creation_date = DbManager.GetColumnValue(testdata, "creation_date");
                    Direction = DbManager.GetColumnValue(testdata, "Direction");
                    direction_tag = DbManager.GetColumnValue(testdata, "direction_tag");
                    route_title = DbManager.GetColumnValue(testdata, "route_title");
                    route_tag = DbManager.GetColumnValue(testdata, "route_tag");
                    from_stop_title = DbManager.GetColumnValue(testdata, "from_stop_title");
                    to_stop_title = DbManager.GetColumnValue(testdata, "to_stop_title");
                    from_stop_tag = DbManager.GetColumnValue(testdata, "from_stop_tag");
                    from_lat = DbManager.GetColumnValue(testdata, "from_lat");
                    from_long = DbManager.GetColumnValue(testdata, "from_long");
                    to_stop_title = DbManager.GetColumnValue(testdata, "to_stop_title");
                    plan_date = DbManager.GetColumnValue(testdata, "plan_date");
                    plan_time = DbManager.GetColumnValue(testdata, "plan_time");
                    to_lat = DbManager.GetColumnValue(testdata, "to_lat");
                    to_long = DbManager.GetColumnValue(testdata, "to_long");


                    // Each row becomes a map keyed by the same names as its columns.
                    tmp.put("id", id);
                    tmp.put("creation_date", creation_date);
                    tmp.put("Direction", Direction);
                    tmp.put("direction_tag", direction_tag);
                    tmp.put("route_title", route_title);
                    tmp.put("route_tag", route_tag);
                    tmp.put("from_stop_title", from_stop_title);
                    tmp.put("to_stop_title", to_stop_title);
                    tmp.put("from_stop_tag", from_stop_tag);
                    tmp.put("from_lat", from_lat);
                    tmp.put("from_long", from_long);
                    tmp.put("to_stop_title", to_stop_title);
                    tmp.put("plan_date", plan_date);
                    tmp.put("plan_time", plan_time);
                    tmp.put("to_lat", to_lat);
                    tmp.put("to_long", to_long);

                    tmpList.add(tmp);
                } while (testdata.moveToNext());

                Log.e("830", "tmpList-->" + tmpList);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (testdata != null)
                testdata.close();
            if (cl != null)
                cl.close();

            // Only mode 7 is reported; other modes read the rows and discard them.
            switch (mode) {
                 case 7:
                    HashMap<String, Object> tmpMap = new HashMap<>();
                    tmpMap.put("details",tmpList);

                     Log.e("826", "tmpMap-->" + tmpMap);
                     try {
                         ml.callback(tmpMap, "LocalDB", mode);

                     } catch (ClassNotFoundException e) {
                         e.printStackTrace();
                         Log.e("826", "Errors----------------Errors----------------Errors"+tmpMap);
                     }
                     break;
            }
        }
    }


    /**
     * Loads favourites of one type. Each row's "data" column is deserialised by GsonClass into a
     * map, and for type "Stop", compared case-insensitively, the "tag" column is collected too.
     * For mode 113 the listener gets {"details": maps, "taglist": tags} with the tag "local",
     * after the database is closed. A failure reports what was read so far.
     */
    public void getFavourites(String type,int mode) {
        DbManager cl = null;
        Cursor testdata = null;
        ArrayList<HashMap<String, Object>> tmpList = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> tagList = new ArrayList<>();
        try {
            Log.e("639","date "+type);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            testdata = cl.getFavouriteList(type);
            Log.e("getcountry651", "size of i" + mode);
            if (testdata.moveToFirst()) {
                do {
                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                    String data,tag,fType;

                    data = DbManager.GetColumnValue(testdata, "data");
                    tag = DbManager.GetColumnValue(testdata, "tag");
                    fType = DbManager.GetColumnValue(testdata, "type");

                    tmp.put("id", data);
                    GsonClass gs = new GsonClass();
                    tmpList.add(gs.deSerializeHashMap(data));
                    // For any other type, such as "Recent", taglist stays empty.
                    if (type.equalsIgnoreCase("Stop"))
                        tagList.add(tag);

                } while (testdata.moveToNext());

                Log.e("916", "tmpList-->" + tmpList);
                Log.e("917", "tagList-->" + tagList);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (testdata != null)
                testdata.close();
            if (cl != null)
                cl.close();

            // Mode 113 is the only mode reported.
            switch (mode) {
                case 113:
                    HashMap<String, Object> tmpMap = new HashMap<>();
                    tmpMap.put("details",tmpList);
                    tmpMap.put("taglist",tagList);

                    Log.e("938", "tmpMap-->" + tmpMap);
                    try {
                        ml.callback(tmpMap, "local", mode);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.e("943", "Errors----------------Errors----------------Errors"+tmpMap);
                    }
                    break;
            }
        }
    }


    /**
     * Returns {"Lat", "Lon"} for the first two arguments, read from the columns "Lat" and "long".
     * Each row replaces tmp, so with several rows the last one wins; it returns null when no row
     * matches or the query fails.
     */
    public HashMap<String, Object> getLatLong(String id,String name) {
        DbManager cl = null;
        Cursor testdata = null;
        HashMap<String, Object> tmp = null;
        try {
            Log.e("639","name "+name+" : "+id);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            testdata = cl.getlatLong(id,name);
            if (testdata.moveToFirst()) {
                do {
                    tmp = new HashMap<String, Object>();
                    String Lat, Lon;
                    Lat = DbManager.GetColumnValue(testdata, "Lat");
                    Lon = DbManager.GetColumnValue(testdata, "long");
                    tmp.put("Lat", Lat);
                    tmp.put("Lon", Lon);

                } while (testdata.moveToNext());

                Log.e("916", "tmpMap-->" + tmp);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (testdata != null)
                testdata.close();
            if (cl != null)
                cl.close();

        }

        return tmp;

    }

    /**
     * Returns reminder rows matching date, time and mode, each as a map keyed by its column names.
     * It gives an empty list when nothing matches and null when an exception occurs; in both cases
     * the finally block closes the cursor and database first.
     */
    public List<HashMap<String, Object>> getReminderData(String date,String time,int mode) {
        DbManager cl = null;

        Cursor testdata = null;
        try {
            Log.e("758","date "+date);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            // The mode goes to the query itself, not to a callback.
            testdata = cl.getReminderListSpcfc(date,time,mode);
            List<HashMap<String, Object>> notificationsOs = new ArrayList<HashMap<String, Object>>();
            Log.e("getcountry651", "size of i" + mode);

            if (testdata.moveToFirst()) {
                do {
                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                    String start_d, start_t, end_d,
                            end_t,message,DirectionText,creation_date,id,
                            st_notification_id,nd_notification_id;

                    start_d = DbManager.GetColumnValue(testdata, "start_d");
                    start_t = DbManager.GetColumnValue(testdata, "start_t");
                    end_d = DbManager.GetColumnValue(testdata, "end_d");
                    end_t = DbManager.GetColumnValue(testdata, "end_t");
                    message = DbManager.GetColumnValue(testdata, "message");
                    DirectionText = DbManager.GetColumnValue(testdata, "DirectionText");
                    creation_date = DbManager.GetColumnValue(testdata, "creation_date");
                    id = DbManager.GetColumnValue(testdata, "id");
                    st_notification_id = DbManager.GetColumnValue(testdata, "st_notification_id");
                    nd_notification_id = DbManager.GetColumnValue(testdata, "nd_notification_id");

                    tmp.put("start_d", start_d);
                    tmp.put("start_t", start_t);
                    tmp.put("end_d", end_d);
                    tmp.put("end_t", end_t);
                    tmp.put("message", message);
                    tmp.put("DirectionText", DirectionText);
                    tmp.put("creation_date", creation_date);
                    tmp.put("id", id);
                    tmp.put("st_notification_id", st_notification_id);
                    tmp.put("nd_notification_id", nd_notification_id);
                    Log.e("getcountry803", "size of tmp" + tmp);
                    notificationsOs.add(tmp);

                } while (testdata.moveToNext());


            }

            Log.e("getcountry808", "size of notificationsOs" + notificationsOs);

            // Returning from inside try still runs the finally block, so the list is returned
            // after the cursor and database are closed.
            return notificationsOs;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("804", "Exception======================Exception================Exception"+" : ");

        } finally {
            if (testdata != null)
                testdata.close();
            if (cl != null)
                cl.close();
        }

        return null;
    }

    /**
     * Deletes the plan whose "id" is in map, then for mode 50 reloads the plans for today through
     * jp, so that instance's listener receives the mode 7 result. The reload runs in finally, even
     * if the delete failed, and before cl is closed.
     */
    public void deletePlans(HashMap<String, Object> map, int mode, JsonPost jp) {
        DbManager cl = null;

        try {
            Log.e("756", "id " + map.get("id"));
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            // A map without "id" throws NullPointerException here, which the catch prints; mode 50
            // still reloads.
            cl.deletePlans(map.get("id").toString());

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            switch (mode) {
                case 50:
                    Log.e("743", "NotificationsCalLocal : " + mode);
                    // Calendar.MONTH counts from 0 and no padding is added: on the fifth day of
                    // the third month the date string is year + "-2-5".
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    jp.getTripPLan(year + "-" + month + "-" + day, 7);
                    break;
            }
            if (cl != null)
                cl.close();
        }
    }

    /**
     * Deletes the favourite identified by map's "StopID" and type; the logged "tag" plays no part.
     * Mode 50 then reloads "Stop" favourites and mode 47 "Recent" ones, both as mode 113 through
     * jp, in finally, before cl is closed.
     */
    public void deleteFavourite(HashMap<String, Object> map, int mode, JsonPost jp,String type) {
        DbManager cl = null;

        try {
            Log.e("756", "id " + map.get("tag"));
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            // Missing "StopID" throws NullPointerException, caught below; the reload still runs.
            cl.deleteFavourites(map.get("StopID").toString(),type);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            switch (mode) {
                case 50:
                    Log.e("743", "NotificationsCalLocal : " + mode);
                    jp.getFavourites("Stop",113);

                    break;

                case 47:
                    Log.e("743", "NotificationsCalLocal : " + mode);
                    jp.getFavourites("Recent",113);
                    break;
            }
            if (cl != null)
                cl.close();
        }
    }

    /**
     * Forwards a tapped row unchanged to the listener with the tag "live" for modes 55, 72, 6, 1,
     * 92, 19, 73, 116 and 109; other modes do nothing. Listener exceptions are printed and
     * swallowed.
     */
    public void getClikedData(HashMap<String, Object> map, int mode) {
            switch (mode) {
                case 55:
                    try {
                        Utils.e("974","BOUNDMODE " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 72:
                    try {
                        Utils.e("1006","ROUTEDIRECTION " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 6:
                    try {
                        Utils.e("1010","RoutDirectionF " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 1:
                    try {
                        Utils.e("1031","RoutDirectionS " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                case 92:
                    try {
                        Utils.e("1031","RoutDirectionS " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 19:

                    try {
                        Utils.e("1014","RoutDirectionS " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 73:
                    try {
                        Utils.e("1027","RoutDirectionS " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 116:
                    try {
                        Utils.e("1204","SUBWAY " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 109:
                    try {
                        Utils.e("1204","SUBWAY " + map);
                        ml.callback(map, "live", mode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
    }


    /**
     * Saves the changed reminder, then, in finally even when the save failed, schedules a start
     * alarm and an end alarm. tmpMap needs "start_d", "start_t", "end_d", "end_t" and the two
     * notification ids; a missing key throws NullPointerException out of this method, after the
     * update was tried.
     */
    public void updateReminder(HashMap<String, Object> tmpMap, int mode) {
        DbManager cl = null;

        try {
            Log.e("797", "id " + tmpMap);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            cl.updateReminders(tmpMap);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            Log.e("1050", "getCalDate : "+ utils_obj.getCalDate(tmpMap.get("start_d").toString().trim(),1));

            // Each date goes through getCalDate, is joined with its time by a space, and is
            // reformatted from localFormat to alarmFormat; SendNotification splits the result on
            // '-' into five numbers.
            String dateAlarm1= utils_obj.getFormattedDate(mcontext,utils_obj.getCalDate(tmpMap.get("start_d").toString().trim(),1) +" "+tmpMap.get("start_t").toString(),utils_obj.localFormat,utils_obj.alarmFormat);
            String dateAlarm2= utils_obj.getFormattedDate(mcontext,utils_obj.getCalDate(tmpMap.get("end_d").toString().trim(),1) +" "+tmpMap.get("end_t").toString(),utils_obj.localFormat,utils_obj.alarmFormat);

            // The ids must be stored as Long, since an Integer fails the cast. Each becomes the
            // alarm's request code, so the start and end alarms stay distinct only while their ids
            // differ.
            SendNotification(dateAlarm1,(Long)tmpMap.get("st_notification_id"));
            SendNotification(dateAlarm2,(Long)tmpMap.get("nd_notification_id"));



            if (cl != null)
                cl.close();
        }
    }


    /**
     * Stores a new trip plan; for mode 48 the listener then gets null with the tag "local", from
     * finally, so it is called even when the insert failed.
     */
    public void insertTripPlan(HashMap<String, Object> tmpMap, int mode) {
        DbManager cl = null;

        try {
            Log.e("838", "id " + tmpMap);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            cl.setTripPlan(tmpMap);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            switch (mode) {
                case 48:
                    try {
                ml.callback(null, "local", 48);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            if (cl != null)
                cl.close();
        }
    }

    /**
     * Stores a favourite under type; for mode 49 the listener then gets null with the tag "local",
     * from finally, even on failure.
     */
    public void insertFavourite(HashMap<String, Object> tmpMap, int mode,String type) {
        DbManager cl = null;

        try {
            Log.e("838", "id " + tmpMap);
            cl = new DbManager(mcontext);
            cl.CreateDataBase();
            cl.open();
            cl.setFavourite(tmpMap,type);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            switch (mode) {
                case 49:
                    try {
                        ml.callback(null, "local", 49);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            if (cl != null)
                cl.close();
        }
    }

    // Expects date as "year-month-day-hour-minute"
    public void SendNotification(String date, long requestCode) {
        // Schedules a one-shot broadcast to TimeAlarm at the parsed wall-clock time. requestCode
        // identifies this alarm.
        Utils.e("969","SendNotification date   :   "+date);

                // Starts from the current time so fields not set below keep their current values;
                // MILLISECOND is never reset.
                Calendar calendar = Calendar.getInstance();

                // Five '-'-separated integers are required: fewer throw
                // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
                // The month field goes straight into Calendar.MONTH, which counts from 0, so a
                // second field of 2 selects the third month.
                calendar.set(Calendar.YEAR, Integer.parseInt(date.split("-")[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(date.split("-")[1]));
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.split("-")[2]));
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.split("-")[3]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(date.split("-")[4]));
                calendar.set(Calendar.SECOND, 0);

                Intent myIntent = new Intent(mcontext, TimeAlarm.class);
                // The long is cast to int, keeping its low 32 bits: 4294967297L becomes 1. Because
                // every alarm uses the same intent, two equal codes give the same PendingIntent,
                // and setting it again replaces the earlier alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mcontext, (int) requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);

                AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake a sleeping device; a time already
                // past fires right away.
                alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

    }



}
