// Stand-in for Xiaomi push (not rebuilt): registration is accepted and yields no token.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		Log.i("MiPushClient", "Xiaomi push is not available here: no token");
	}
}
