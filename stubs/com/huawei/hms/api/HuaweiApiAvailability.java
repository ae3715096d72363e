// Stand-in for Huawei Mobile Services (not rebuilt): the services are never installed here.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

	/** Result code: Huawei Mobile Services are missing. */
	public static final int SERVICE_MISSING = 1;

	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isHuaweiMobileServicesAvailable(Context context, int minVersion) {
		return SERVICE_MISSING;
	}
}
