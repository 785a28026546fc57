/*
 * Broadcast receiver that reports connectivity changes to a NetworkChangeListener as an int code.
 * The two-argument constructor registers the instance on the given context. onReceive reduces the
 * mobile, wifi and active network info to -1, 0 or 1 and passes the code on. unregister removes
 * the registration from that same context.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 网络变化的监听类
 *
 */

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Holds the last computed code between broadcasts; when no branch in onReceive matches, it
     * keeps its previous value, which starts at 0.
     */
    public int networkType;// 网络类型
    public NetworkChangeListener listener;
    private Context context;

    /**
     * Leaves context and listener null, so this instance registers nothing, unregister does
     * nothing, and onReceive computes a code without notifying anyone.
     */
    public NetworkStateReceiver() {
    }

    public NetworkStateReceiver(Context context, NetworkChangeListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Besides the system connectivity action, this app-defined action also triggers the same
        // recomputation when it is broadcast.
        filter.addAction("cn.bkw_fire_control");
        this.context.registerReceiver(this, filter);
    }
    public void unregister() {
        // Exceptions, such as the one from unregistering an instance that is not registered, are
        // printed rather than thrown.
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return;
        }

        NetworkInfo gprsNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // If both the mobile and the wifi info are unavailable, the listener is not called.
        if (gprsNetInfo == null && wifiNetInfo == null) {
            return;
        }

        // A missing or disconnected active network gives -1 whatever the per-type info says.
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            networkType = -1;
        } else if (gprsNetInfo != null && gprsNetInfo.isConnected()) {
            networkType = 0;
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            networkType = 1;
        }

        if (listener != null) {
            listener.onNetworkChanged(networkType);
        }


    }

    /**
     * 监听网络变化的接口
     */
    public interface NetworkChangeListener {

        /**
         * 网络发生变化时调用此方法
         *
         * @param networkStatus 当前网络状态 -1:无网络 0：移动网络 1：wifi
         */
        void onNetworkChanged(int networkStatus);
    }

}
