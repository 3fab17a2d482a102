/*
 * Broadcast receiver that, on each connectivity-change intent, asks NetUtils for the current
 * network status and passes it to the listener given at construction. Other actions are ignored.
 */
package com.sysanor.tjwallet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sysanor.tjwallet.utils.NetUtils;

import wallet.network.NetworkStatusListener;

/**
 * Connectivity changes (CONNECTIVITY_ACTION) passed on to the screen that registered it as the new
 * network status.
 */
public class NetChangeBroadCastReceiver extends BroadcastReceiver {
    public final NetworkStatusListener listener;

    public NetChangeBroadCastReceiver(NetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op rather than a crash.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onNetworkStatusChanged(NetUtils.getNetworkStatus(context));
        }
    }
}
