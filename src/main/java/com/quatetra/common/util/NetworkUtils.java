/*
 * Reports whether the device has a usable connection, and whether that connection is Wi-Fi. On API
 * 23 and later it uses the NetworkCapabilities of the active network; below that it uses the older
 * NetworkInfo. The two paths differ: the newer one needs the network to be validated, while the
 * older one needs only a connection.
 */
package com.quatetra.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    @TargetApi(Build.VERSION_CODES.M)
    private static NetworkCapabilities getNetworkCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callers treat a null capabilities result as no connection.
        Network network = cm.getActiveNetwork();
        return cm.getNetworkCapabilities(network);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 判断有没连接
     *
     * @param context app上下文
     * @return 是否有连接
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isConnected(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = getNetworkCapabilities(context);
            if (null == networkCapabilities) return false;
            // VALIDATED means the system has confirmed the network reaches the internet, not
            // merely that a link is up.
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo ni = getNetworkInfo(context);
            return ni != null && ni.isConnected();
        }
    }

    /**
     * 判断是wifi连接上
     *
     * @param context app上下文
     * @return 是否wifi连接上
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isConnectedWifi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = getNetworkCapabilities(context);
            // Both checks apply to the single active network, so a validated cellular network
            // gives false even if Wi-Fi is also up.
            return null != nc && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            // Below API 23 the legacy network type constant decides whether the connection is
            // Wi-Fi.
            NetworkInfo info = getNetworkInfo(context);
            //noinspection deprecation
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}
