package com.evtavio.androidaudiomobplugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Utils class for reading the device's network and model details
 */
class NetworkUtils {
    public String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

            // Null capabilities, meaning there is no active network, give "None".
            if (capabilities == null) {
                return "None";
            }
            // Checked in this order, so WiFi wins when a network has several transports.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WiFi";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "Cellular";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "Ethernet";
            }
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to read the network type: " + e.getMessage());
        }

        // Other transports and failures give UNKNOWN_VALUE; exceptions are logged, never thrown.
        return Constants.UNKNOWN_VALUE;
    }

    public String getCarrierName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = telephonyManager.getNetworkOperatorName();

            // A null or empty operator name gives UNKNOWN_VALUE.
            if (carrierName != null && !carrierName.isEmpty()) {
                return carrierName;
            }
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to read the carrier name: " + e.getMessage());
        }

        return Constants.UNKNOWN_VALUE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
