/*
 * Reports whether Wi-Fi, mobile data, or either one is connected, by asking the system
 * ConnectivityManager for the network of each type.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {
    public Context mContext;


    public static boolean isWiFiConnected(Context baseContext) {
        ConnectivityManager cm = (ConnectivityManager) baseContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo returns null when the device has no network of that type, and that case
        // counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
    public static boolean isMobileConnected(Context baseContext) {
        ConnectivityManager cm = (ConnectivityManager) baseContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWiFiMobileConnected(Context baseContext) {
        // Mobile data is checked only when Wi-Fi is not connected.
        return isWiFiConnected(baseContext) || isMobileConnected(baseContext);
    }

}
