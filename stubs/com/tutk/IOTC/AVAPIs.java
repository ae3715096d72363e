// Stand-in for the TUTK AV SDK (native library, not served): the AV channel of an IOTC session,
// carried to and from a simulated device of com.quavenia.devicesim.
package com.tutk.IOTC;

import com.quavenia.devicesim.SimDevice;

import java.util.HashMap;
import java.util.Map;

public class AVAPIs {

	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;

	private static final Map<Integer, SimDevice.Session> channels = new HashMap<>();

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static int avDeInitialize() {
		return 0;
	}

	/** Opens the AV channel: its index (the session id), or the wrong-password code. */
	public static int avClientStart(int sid, String account, String password, int timeoutSec, int[] servType, int channel) {
		SimDevice d;
		synchronized (IOTCAPIs.class) {
			d = IOTCAPIs.sessions.get(sid);
		}
		if (d == null) {
			return AV_ER_INVALID_SID;
		}
		if (!d.checkPassword(password)) {
			return AV_ER_WRONG_VIEWACCorPWD;
		}
		synchronized (channels) {
			channels.put(sid, d.open(true));
		}
		return sid;
	}

	public static void avClientStop(int avIndex) {
		SimDevice.Session s;
		synchronized (channels) {
			s = channels.remove(avIndex);
		}
		if (s != null) {
			s.device.close(s);
		}
	}

	private static SimDevice.Session session(int avIndex) {
		synchronized (channels) {
			return channels.get(avIndex);
		}
	}

	public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int len) {
		SimDevice.Session s = session(avIndex);
		if (s == null) {
			return AV_ER_INVALID_SID;
		}
		byte[] copy = new byte[len];
		if (data != null) {
			System.arraycopy(data, 0, copy, 0, len);
		}
		s.device.request(s, ioType, copy);
		return 0;
	}

	/** Waits up to timeoutMs for a reply; ioType[0] gets its code. Returns its length. */
	public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int maxSize, int timeoutMs) {
		SimDevice.Session s = session(avIndex);
		if (s == null) {
			return AV_ER_INVALID_SID;
		}
		SimDevice.Frame f = s.take(0, timeoutMs);
		if (f == null) {
			return AV_ER_TIMEOUT;
		}
		ioType[0] = f.code;
		int n = Math.min(f.data.length, maxSize);
		System.arraycopy(f.data, 0, buf, 0, n);
		return n;
	}

	public static int avRecvFrameData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int infoSize, int[] frameIdx) {
		return recv(avIndex, true, buf, bufSize, frameInfo, infoSize, frameIdx);
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int infoSize, int[] frameIdx) {
		return recv(avIndex, false, buf, bufSize, frameInfo, infoSize, frameIdx);
	}

	/** The talk-back audio the app sends; the device takes it in and plays nothing. */
	public static int avSendAudioData(int avIndex, byte[] data, int len, byte[] frameInfo, int infoSize) {
		return session(avIndex) == null ? AV_ER_INVALID_SID : 0;
	}

	/** Waits up to 10 ms for a frame: its data in buf, its 16-byte header in frameInfo (an empty end-of-record frame is not passed on). */
	private static int recv(int avIndex, boolean video, byte[] buf, int bufSize, byte[] frameInfo, int infoSize, int[] frameIdx) {
		SimDevice.Session s = session(avIndex);
		if (s == null) {
			return AV_ER_INVALID_SID;
		}
		SimDevice.Frame f = s.take(video ? 1 : 2, 10);
		if (f == null || f.data.length == 0) {
			return AV_ER_DATA_NOREADY;
		}
		if (f.data.length > bufSize) {
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		}
		System.arraycopy(f.head, 0, frameInfo, 0, Math.min(infoSize, f.head.length));
		System.arraycopy(f.data, 0, buf, 0, f.data.length);
		frameIdx[0]++;
		return f.data.length;
	}
}
