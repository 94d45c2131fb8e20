package com.bravitix.washingtondctransitapp.controller.utils;

/**
 * App-wide settings and session values. The addresses are the real defaults; the start and the
 * tests point them at the local replacements. The session fields are filled by the Utils getters.
 */
public class Settings {

    // App server base, used with "users/", "token/", "upload" and publicXMLFeed. Ends in "/".
    public static String BASE_URL = "http://203.0.113.10:3000/";
    // Requests meant for https://api.wmata.com/ go here instead (see Utils.getServiceUrl).
    public static String WMATA_URL = "https://api.wmata.com/";
    // Host of uploaded images and notification icons, without a trailing "/".
    public static String IMAGE_URL = "http://203.0.113.10:3000";
    public static String LOGOUT = "users/logout";
    public static String ICONBASEURLSETT = "/uploads/";

    public static String TOKEN = "";
    public static String USERID = "";
    public static String COUNTRYCODE = "";
    public static String PHONENUMBER = "";
    public static String DEVICETOKEN = "";
    public static String FACEBOOK_ID = "";
    public static String LOGINFROM = "";
    public static String PROFILEPIC = "";
    public static String COUNTVALUE = "0";

    // Filled from the last known location by Utils.getAddress; null until then.
    public static String CITY, STATE, COUNTRY, PIN;

    public static boolean NOTIFYSTATE = true;
    // Shared load-more flag of the list adapters.
    public static boolean loading = false;
    public static boolean isBack = false;
    public static boolean isSellCase = false;
    public static Class<?> Current_Class = null;
}
