// Stand-in for QQ sign-in (not rebuilt): no QQ app is reachable, so every sign-in answers cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	/** Hands a sign-in screen's result to the listener: always cancelled. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
		return true;
	}
}
