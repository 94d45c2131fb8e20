/*
 * Call initlistener before fn_getLocation if the address line is wanted, since fn_getLocation
 * checks the listener when it posts the result. fn_getLocation reads a cached fix, writes the
 * address parts into the static Settings fields that other screens read, and returns the fix.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Takes the last known location (GPS, then network), reverse geocodes it into Settings.CITY,
 * STATE, COUNTRY and PIN, and then hands the address line to the listener.
 */
public class Getlocation {

    public interface LocationGetListener {
        void locationgetlistener(String address);
    }

    static String TAG = "Getlocation";
    Context mContext;
    Geocoder geocoder;
    LocationGetListener mListener;

    public Getlocation(Context context) {
        mContext = context;
        // Uses the device's default locale, so the names copied into Settings come in the device's
        // language.
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    public void initlistener(LocationGetListener listener) {
        // Replacing the listener after fn_getLocation but before the posted Runnable runs sends
        // the line to the new listener, because run() reads the field again.
        mListener = listener;
    }

    /**
     * Returns null when no location is known or the permission is missing; the listener is then
     * not called.
     */
    public Location fn_getLocation() {
        Location location = null;
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Returns a cached fix only, with no fresh request, so it can be null or stale.
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without location permission the fix stays null and the method returns null.
            Utils.e(TAG + "48", "No location permission " + e);
        } catch (Exception e) {
            Utils.e(TAG + "50", "Exception======================Exception======================Exception " + e);
        }
        if (location == null) {
            return null;
        }
        try {
            // Geocoder can throw IOException when its backend is unavailable; the catch below then
            // leaves Settings unchanged but still returns the fix.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Any of these four can be null when the address lacks that part.
                Settings.CITY = address.getLocality();
                Settings.STATE = address.getAdminArea();
                Settings.COUNTRY = address.getCountryName();
                Settings.PIN = address.getPostalCode();
                final String line = address.getAddressLine(0);
                // Delivered after the caller has finished, as a GPS fix would be.
                if (mListener != null) {
                    // Posting to the main looper runs the listener on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.locationgetlistener(line);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Utils.e(TAG + "66", "Exception======================Exception======================Exception " + e);
        }
        return location;
    }
}
