/*
 * Listens for connectivity-change broadcasts and, when a mobile or Wi-Fi network is connected,
 * sets the static isNetChange flag on both HTTPDNS cache utilities to true. The flag is only ever
 * set here, never cleared.
 */
package com.gardavex.whiteboardsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardavex.whiteboardsdk.utils.HttpdnsKSCacheUtil;
import com.gardavex.whiteboardsdk.utils.HttpdnsWSCacheUtil;

public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获得网络连接服务
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network states are read before the action check, so a null action still costs the
        // lookups.
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A broadcast without an action is ignored.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Either connected network sets both flags. A broadcast that only reports a disconnect
            // leaves the flags unchanged.
            if (gprs != null && gprs.isConnected()) {
                HttpdnsWSCacheUtil.isNetChange = true;
                HttpdnsKSCacheUtil.isNetChange = true;
            }
            if (wifi != null && wifi.isConnected()) {
                HttpdnsWSCacheUtil.isNetChange = true;
                HttpdnsKSCacheUtil.isNetChange = true;
            }
        }

    }
}
