// Stand-in for the TUTK IOTC SDK's LAN search record (native SDK not served).
package com.tutk.IOTC;

public class st_LanSearchInfo {
	/** The device id, zero-padded to 20 bytes. */
	public byte[] UID = new byte[20];
}
