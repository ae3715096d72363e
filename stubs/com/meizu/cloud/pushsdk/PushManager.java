// Stand-in for Meizu push (not rebuilt): registration is accepted and yields no token.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void register(Context context, String appId, String appKey) {
		Log.i("PushManager", "Meizu push is not available here: no token");
	}
}
