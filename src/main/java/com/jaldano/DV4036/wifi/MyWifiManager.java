package com.jaldano.DV4036.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's WiFi, as the screens ask about it.
 */
public class MyWifiManager {
    private static MyWifiManager instance;
    private WifiManager wifiManager;

    private MyWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized MyWifiManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyWifiManager(context);
        }
        return instance;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * @return true while the phone's WiFi is off, so no camera can be reached
     */
    public boolean isWifiDisabled() {
        return !wifiManager.isWifiEnabled();
    }
}
