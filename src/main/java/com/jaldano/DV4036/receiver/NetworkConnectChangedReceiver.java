package com.jaldano.DV4036.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Told by the system (manifest) when the phone's network or WiFi changes; passes a short text of
 * the change to every listener in mListeners.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    public static List<OnNetChangeListener> mListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            // The passing states (turning on, turning off) are not told.
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                message = "WiFi on";
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                message = "WiFi off";
            } else {
                return;
            }
        } else {
            // Connectivity and WiFi network changes both carry the network's info.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            message = info.getTypeName() + (info.isConnected() ? " connected" : " disconnected");
        }
        for (OnNetChangeListener listener : mListeners) {
            listener.onNetChange(message);
        }
    }

    public interface OnNetChangeListener {
        void onNetChange(String message);
    }
}
