package com.quavenia.anfang.commutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrelor.ipcam.lib.stream.P2pManager;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction()
                .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            @SuppressWarnings("deprecation")
            NetworkInfo info = manager.getActiveNetworkInfo();
            int wifi_state = 3;
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi_state = 0;
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    wifi_state = 1;
                }else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    wifi_state = 2;
                }
            }

            Log.i("aaaa", "wifi change ="+wifi_state);
            //P2P

            P2pManager p2pManager= P2pManager.getInstance();
            if (p2pManager!=null){
                p2pManager.onNetworkChanged(wifi_state);
            }
        }
    }
}
