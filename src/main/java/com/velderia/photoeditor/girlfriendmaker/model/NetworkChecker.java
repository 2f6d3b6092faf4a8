/*
 * Answers whether the device has a connected active network by asking the ConnectivityManager on
 * every call; nothing is cached, so the answer reflects the moment of the call.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device currently has a connected network.
 */
public class NetworkChecker {
    Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * False when there is no active network or it is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
