// Stand-in for the TUTK IOTC SDK (native library, not served): sessions to the simulated devices
// of com.quavenia.devicesim instead of the network.
package com.tutk.IOTC;

import com.quavenia.devicesim.SimDevice;

import java.util.HashMap;
import java.util.Map;

public class IOTCAPIs {

	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_INVALID_SID = -14;

	static final Map<Integer, SimDevice> sessions = new HashMap<>();
	private static int nextSid = 0;

	public static int IOTC_Initialize2(int udpPort) {
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_DeInitialize() {
		return IOTC_ER_NoERROR;
	}

	/** Returns a session id, or IOTC_ER_UNLICENSE for an id that names no device. */
	public static synchronized int IOTC_Connect_ByUID(String uid) {
		SimDevice d = SimDevice.find(uid);
		if (d == null) {
			return IOTC_ER_UNLICENSE;
		}
		sessions.put(nextSid, d);
		return nextSid++;
	}

	/** 0 while the session is open, else IOTC_ER_INVALID_SID. */
	public static synchronized int IOTC_Session_Check(int sid) {
		return sessions.containsKey(sid) ? IOTC_ER_NoERROR : IOTC_ER_INVALID_SID;
	}

	public static synchronized void IOTC_Session_Close(int sid) {
		sessions.remove(sid);
		AVAPIs.avClientStop(sid);
	}

	/** The simulated devices on the LAN; num[0] gets their count. */
	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] num, int waitMs) {
		st_LanSearchInfo[] found = new st_LanSearchInfo[SimDevice.LAN_DEVICES.length];
		for (int i = 0; i < found.length; i++) {
			found[i] = new st_LanSearchInfo();
			byte[] id = SimDevice.LAN_DEVICES[i].getBytes();
			System.arraycopy(id, 0, found[i].UID, 0, Math.min(id.length, found[i].UID.length));
		}
		num[0] = found.length;
		return found;
	}
}
