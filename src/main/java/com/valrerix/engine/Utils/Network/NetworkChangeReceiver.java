package com.valrerix.engine.Utils.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device's connection state, kept in flags that ConnectionHandler and UserTicker read each
 * frame. checkWifiStates reads the active network (wifi, mobile or ethernet); checkPingValreRixServer
 * asks the backend server. Each check runs on its own thread and sets its loop flag while it runs.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final int PING_TIMEOUT_MS = 5000;

    /**
     * The device has an active network.
     */
    public static final AtomicBoolean isEthernetEnabled = new AtomicBoolean(true);
    /**
     * The backend server answered the last ping.
     */
    public static final AtomicBoolean isConnected = new AtomicBoolean(true);
    public static final AtomicBoolean isLoopWifi = new AtomicBoolean(false);
    public static final AtomicBoolean isLoop = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {
        isEthernetEnabled.set(hasNetwork(context));
    }

    public static void checkWifiStates() {
        if (!isLoopWifi.compareAndSet(false, true)) return;
        new Thread(() -> {
            try {
                Context context = Main.getContext();
                if (context != null) isEthernetEnabled.set(hasNetwork(context));
            } finally {
                isLoopWifi.set(false);
            }
        }).start();
    }

    public static void checkPingValreRixServer() {
        if (!isLoop.compareAndSet(false, true)) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://" + ServerPreferences.DOMAIN + "/" + ServerPreferences.VIEWS_ROOT).openConnection();
                connection.setConnectTimeout(PING_TIMEOUT_MS);
                connection.setReadTimeout(PING_TIMEOUT_MS);
                isConnected.set(connection.getResponseCode() > 0);
                connection.disconnect();
            } catch (Exception e) {
                isConnected.set(false);
            } finally {
                isLoop.set(false);
            }
        }).start();
    }

    private static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
