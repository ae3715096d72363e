// Stand-in for MediaTek's Elian smart-connection native library: sends nothing, so no device is ever configured.
package com.mediatek.elian;

public class ElianNative {

	/** Loads the native library; the stand-in has none to load, so it reports false. */
	public boolean LoadLib() {
		return false;
	}

	public int InitSmartConnection(String target, int authMode, int encryption) {
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String custom) {
		return 0;
	}

	public int StopSmartConnection() {
		return 0;
	}
}
