/*
 * Reports the connection kind as an int code (0, 1 or 2) from the active network.
 */
package com.bravitix.washingtondctransitapp.controller.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public NetworkUtil() {
    }

    /**
     * 0 when there is no connected network, 1 on wifi, 2 on any other network (mobile).
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as having no network, so the method returns 0.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return 0;
        }
        // Ethernet, VPN and every type other than wifi fall through to 2.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
