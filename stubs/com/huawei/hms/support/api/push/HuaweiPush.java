// Stand-in for Huawei push's API key (not rebuilt).
package com.huawei.hms.support.api.push;

public class HuaweiPush {

	public static final Object PUSH_API = new Object();
}
