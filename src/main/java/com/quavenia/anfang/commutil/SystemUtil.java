package com.quavenia.anfang.commutil;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The phone maker's system (ROM), read from the system properties, and the push service the app
 * registered with.
 */
public class SystemUtil {

	/** The push service in use, e.g. "gcm_push". */
	public static String pushType = "";

	/**
	 * "sys_miui" (Xiaomi), "sys_emui" (Huawei), "sys_flyme" (Meizu), or "" for any other system.
	 */
	public static String getRomType() {
		if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
			return "sys_miui";
		}
		if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
			return "sys_emui";
		}
		String display = getProperty("ro.build.display.id");
		if (display != null && display.toLowerCase().contains("flyme")) {
			return "sys_flyme";
		}
		return "";
	}

	private static String getProperty(String name) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			Method get = properties.getDeclaredMethod("get", String.class);
			return (String) get.invoke(null, name);
		} catch (Exception e) {
			return "";
		}
	}
}
