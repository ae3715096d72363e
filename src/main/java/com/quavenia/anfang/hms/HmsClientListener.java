package com.quavenia.anfang.hms;

import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

/**
 * Follows the Huawei push client's connection for SplashScreenActivity: it is told the client it
 * listens to, and logs whether Huawei Mobile Services could be reached.
 */
public class HmsClientListener implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private HuaweiApiClient client;

    public void setClient(HuaweiApiClient client) {
        this.client = client;
    }

    @Override
    public void onConnected() {
        Log.i("aaaa", "hms client connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("aaaa", "hms client connect failed: " + result.getErrorCode());
    }
}
