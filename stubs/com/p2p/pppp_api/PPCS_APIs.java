// Stand-in for the PPCS P2P SDK (native library, not served): sessions to the simulated devices
// of com.quavenia.devicesim. Each session has byte channels: 0 ioctrl (int code, int length,
// data; both ways), 1 video and 2 audio (a 16-byte AVFrameHead, then the data), 3 file data
// (int length, data; length 0 ends a file). The init string is taken as it is, not decoded.
package com.p2p.pppp_api;

import com.quavenia.devicesim.SimDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PPCS_APIs {

	public static final int ERROR_PPCS_SUCCESSFUL = 0;
	public static final int ERROR_PPCS_TIME_OUT = -3;
	public static final int ERROR_PPCS_INVALID_ID = -4;
	public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
	public static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -12;

	private static class Link {
		final SimDevice.Session session;
		final byte[][] pending = new byte[4][];

		Link(SimDevice.Session session) {
			this.session = session;
		}
	}

	private static final Map<Integer, Link> links = new HashMap<>();
	private static int nextHandle = 0;

	public static int PPCS_Initialize(byte[] initString) {
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_DeInitialize() {
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_Connect_Break() {
		return ERROR_PPCS_SUCCESSFUL;
	}

	/** A session handle, or ERROR_PPCS_INVALID_ID for an id that names no device. */
	public static synchronized int PPCS_Connect(String did, byte enableLanSearch, int udpPort) {
		SimDevice d = SimDevice.find(did);
		if (d == null) {
			return ERROR_PPCS_INVALID_ID;
		}
		links.put(nextHandle, new Link(d.open(false)));
		return nextHandle++;
	}

	private static synchronized Link link(int handle) {
		return links.get(handle);
	}

	public static int PPCS_Check(int handle) {
		return link(handle) != null ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_INVALID_SESSION_HANDLE;
	}

	public static int PPCS_Close(int handle) {
		Link l;
		synchronized (PPCS_APIs.class) {
			l = links.remove(handle);
		}
		if (l != null) {
			l.session.device.close(l.session);
		}
		return ERROR_PPCS_SUCCESSFUL;
	}

	/** Channel 0 takes ioctrl requests; what is written on other channels (talk audio) is dropped. */
	public static int PPCS_Write(int handle, byte channel, byte[] data, int size) {
		Link l = link(handle);
		if (l == null) {
			return ERROR_PPCS_SESSION_CLOSED_CALLED;
		}
		if (channel == 0 && size >= 8) {
			ByteBuffer b = ByteBuffer.wrap(data, 0, size).order(ByteOrder.LITTLE_ENDIAN);
			int code = b.getInt();
			byte[] payload = new byte[Math.min(b.getInt(), size - 8)];
			b.get(payload);
			l.session.device.request(l.session, code, payload);
		}
		return size;
	}

	/**
	 * Reads exactly size[0] bytes of the channel into buf, waiting up to timeoutMs for them. On a
	 * time-out nothing is consumed and ERROR_PPCS_TIME_OUT comes back.
	 */
	public static int PPCS_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
		Link l = link(handle);
		if (l == null) {
			return ERROR_PPCS_SESSION_CLOSED_CALLED;
		}
		synchronized (l.pending) {
			byte[] p = l.pending[channel] != null ? l.pending[channel] : new byte[0];
			long end = System.currentTimeMillis() + timeoutMs;
			while (p.length < size[0]) {
				SimDevice.Frame f = l.session.take(channel, (int) Math.max(1, end - System.currentTimeMillis()));
				if (f == null) {
					l.pending[channel] = p;
					return ERROR_PPCS_TIME_OUT;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(p, 0, p.length);
				byte[] lead = channel == 0 ? ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(f.code).putInt(f.data.length).array()
						: channel == 3 ? ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(f.data.length).array() : f.head;
				out.write(lead, 0, lead.length);
				out.write(f.data, 0, f.data.length);
				p = out.toByteArray();
			}
			System.arraycopy(p, 0, buf, 0, size[0]);
			l.pending[channel] = Arrays.copyOfRange(p, size[0], p.length);
			return ERROR_PPCS_SUCCESSFUL;
		}
	}
}
