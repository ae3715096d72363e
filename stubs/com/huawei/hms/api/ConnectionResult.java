// Stand-in for Huawei Mobile Services' connection result (not rebuilt).
package com.huawei.hms.api;

public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
