// Stand-in for Huawei Mobile Services' client (not rebuilt): connecting always fails as the services are missing, so push yields no token.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

	public interface ConnectionCallbacks {
		void onConnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<OnConnectionFailedListener> failedListeners;

	private HuaweiApiClient(List<OnConnectionFailedListener> failedListeners) {
		this.failedListeners = failedListeners;
	}

	public void connect(Activity activity) {
		for (OnConnectionFailedListener listener : failedListeners) {
			listener.onConnectionFailed(new ConnectionResult(HuaweiApiAvailability.SERVICE_MISSING));
		}
	}

	public static class Builder {
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		/** Never called back: the stand-in never connects. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(failedListeners);
		}
	}
}
