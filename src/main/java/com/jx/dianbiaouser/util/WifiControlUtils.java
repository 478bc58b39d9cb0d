/*
 * Holds a WifiManager taken from the application context and wraps it to read the SSID, disconnect
 * and switch WiFi on. isWifiConnect instead asks ConnectivityManager through the Context passed
 * in.
 */
package com.jx.dianbiaouser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiControlUtils {
    private WifiManager wifiManager;

    public WifiControlUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 是否已连上 WiFi 网络
     */
    public boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前 WiFi 的名称，去掉两边的引号
     */
    public String getWifiName() {
        // Every double quote is removed, not only the outer pair.
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * WiFi 关着时打开
     */
    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
