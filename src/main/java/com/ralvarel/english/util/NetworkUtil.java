package com.ralvarel.english.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.lantatix.util.LogUtil;

/**
 * Network state check.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * True when the active network has internet capability. Any failure (no service, no
     * ACCESS_NETWORK_STATE permission) counts as not connected.
     */
    public static boolean isConnectNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }
}
