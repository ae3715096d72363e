// Stand-in for the cameras and alarm hosts the app reaches over P2P: a simulated device, in
// process, behind the IOTC/AV (com.tutk.IOTC) and PPCS (com.p2p.pppp_api) SDK stand-ins. It
// checks the password, answers each ioctrl with its reply code (handing back what was last set,
// zeros elsewhere) and sends a short run of frames made in code when a stream is started.
package com.quavenia.devicesim;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SimDevice {

	/** The password a new device holds: the one the app stores when it adds a device. */
	public static final String DEFAULT_PASSWORD = "YOUR_DEVICE_PASSWORD";
	public static final int VIDEO_CODEC_H264 = 78;
	public static final int AUDIO_CODEC_PCM = 137;
	/** Devices that answer a LAN search. */
	public static final String[] LAN_DEVICES = { "QVSIMCAM000000000001", "QVSIMCAM000000000002" };

	private static final Map<String, SimDevice> devices = new HashMap<>();

	/** Set request, its reply, the matching get request, and the get's reply. */
	private static final int[][] SETTINGS = {
			{ 784, 785, 786, 787 }, // record mode
			{ 800, 801, 802, 803 }, // stream quality
			{ 804, 805, 806, 807 }, // motion detection
			{ 864, 865, 866, 867 }, // environment mode
			{ 880, 881, 882, 883 }, // flip / mirror
			{ 1111, 1112, 1109, 1110 }, // record schedule (the get reply leaves out the channel)
			{ 1139, 1140, 1137, 1138 }, // time zone
			{ 33026, 33027, 33024, 33025 }, // LEDs
			{ 33030, 33031, 33028, 33029 }, // SD record duration
			{ 33034, 33035, 33032, 33033 }, // video effect (the get reply is built in videoConf)
			{ 33066, 33067, 33064, 33065 }, // guard (arm / disarm): 4-byte int mode
			{ 33074, 33075, 33072, 33073 }, // IR-cut, mic and speaker
	};
	/** A sensor record: id[12], name[32] @12, int type @44, signal @48, battery @52, switch @56, ..., sensitivity @112. */
	private static final int SENSOR_SIZE = 116;
	/** Stream requests: answered by frames, not by a reply. */
	private static final int[] STREAM_REQUESTS = { 1, 3, 4, 5, 6, 7, 767, 768, 0x51A };

	/** What the device sends back: an ioctrl reply (code, data) or a frame (head, data). */
	public static class Frame {
		public final int code;
		public final byte[] head;
		public final byte[] data;

		Frame(int code, byte[] head, byte[] data) {
			this.code = code;
			this.head = head;
			this.data = data;
		}
	}

	/** One open session, with a queue per stream. */
	public static class Session {
		public final SimDevice device;
		public final LinkedBlockingQueue<Frame> replies = new LinkedBlockingQueue<>();
		public final LinkedBlockingQueue<Frame> video = new LinkedBlockingQueue<>();
		public final LinkedBlockingQueue<Frame> audio = new LinkedBlockingQueue<>();
		public final LinkedBlockingQueue<Frame> files = new LinkedBlockingQueue<>();
		public volatile boolean open = true;

		Session(SimDevice device) {
			this.device = device;
		}
	}

	/**
	 * The device with this id, or null when the id is not well formed: 20 upper-case letters and
	 * digits (IOTC), or letters-digits-letters (PPCS, e.g. "ABCD-123456-EFGHI").
	 */
	public static synchronized SimDevice find(String id) {
		if (id == null || !(id.matches("[A-Z0-9]{20}") || id.matches("[A-Z]{2,8}-[0-9]{6,9}-[A-Z]{4,6}"))) {
			return null;
		}
		SimDevice d = devices.get(id);
		if (d == null) {
			d = new SimDevice(id);
			devices.put(id, d);
		}
		return d;
	}

	public final String id;
	private String password = DEFAULT_PASSWORD;
	private final Map<Integer, byte[]> settings = new HashMap<>();
	private final List<Session> sessions = new ArrayList<>();
	private byte[] name = new byte[32];
	private final Map<String, byte[]> sensors = new LinkedHashMap<>();
	/** Alarm links of this device: index -> value, reported with the sensor id last set. */
	private final Map<Integer, Integer> links = new TreeMap<>();
	private byte[] linkId = new byte[12];

	private SimDevice(String id) {
		this.id = id;
		sensor("SIMSENSOR001", "Infrared", 1);
		sensor("SIMSENSOR002", "Water", 2);
	}

	private void sensor(String sid, String label, int type) {
		ByteBuffer r = buf(SENSOR_SIZE).put(Arrays.copyOf(sid.getBytes(StandardCharsets.UTF_8), 12))
				.put(Arrays.copyOf(label.getBytes(StandardCharsets.UTF_8), 32));
		r.putInt(44, type).putInt(48, 4).putInt(52, 100).putInt(56, 1);
		sensors.put(sid, r.array());
	}

	public synchronized boolean checkPassword(String pw) {
		return password.equals(pw);
	}

	public synchronized Session open() {
		Session s = new Session(this);
		sessions.add(s);
		return s;
	}

	public synchronized void close(Session s) {
		s.open = false;
		sessions.remove(s);
	}

	/** Handles one ioctrl the app sent on this session. */
	public synchronized void request(Session s, int ioctrl, byte[] data) {
		if (data == null) {
			data = new byte[0];
		}
		if (ioctrl == 16) { // login: byte0 0 ok / 1 wrong password, byte4 device type
			s.replies.add(new Frame(16, null, new byte[] { (byte) (checkPassword(text(data, 0, data.length)) ? 0 : 1), 0, 0, 0, 0, 0, 0, 0 }));
			return;
		}
		if (sensorRequest(s, ioctrl, data) || nameRequest(s, ioctrl, data)) {
			return;
		}
		if (ioctrl == 818 || ioctrl == 1125) { // old[32] + new[32]
			boolean ok = data.length >= 64 && checkPassword(text(data, 0, 32));
			if (ok) {
				password = text(data, 32, 32);
			}
			s.replies.add(new Frame(ioctrl == 818 ? 819 : ioctrl + 1, null, ints(ok ? 0 : 1, 0)));
			return;
		}
		if (ioctrl == 794) { // playback control: ch, sub, param, time
			int sub = data.length >= 8 ? le(data, 4) : 0;
			ByteBuffer r = buf(16).putInt(sub).putInt(0).putShort((short) 1);
			s.replies.add(new Frame(795, null, r.array()));
			if (sub == 16) {
				frames(s, true);
				s.video.add(new Frame(0, head(0, 0, s, 0, 0), new byte[0]));
				s.replies.add(new Frame(795, null, ints(7, 0)));
			}
			return;
		}
		if (ioctrl == 1584 || ioctrl == 33068) { // file download: the size, then the data
			byte[] file = new byte[4096];
			for (int i = 0; i < file.length; i++) {
				file[i] = (byte) i;
			}
			s.replies.add(new Frame(ioctrl + 1, null, ints(file.length, 0)));
			s.files.add(new Frame(0, null, file));
			s.files.add(new Frame(0, null, new byte[0]));
			return;
		}
		for (int r : STREAM_REQUESTS) {
			if (r == ioctrl) {
				if (ioctrl == 1 || ioctrl == 0x51A) {
					frames(s, true);
				} else if (ioctrl == 4 || ioctrl == 768) {
					frames(s, false);
				}
				return;
			}
		}
		if (ioctrl == 33036) { // fps and bit rate, read back in the video configuration
			settings.put(33036, data);
		}
		for (int[] e : SETTINGS) {
			if (e[0] == ioctrl) {
				byte[] old = settings.get(e[3]);
				if (ioctrl == 33026 && old != null) { // -1 leaves an LED unchanged
					for (int i = 0; i + 4 <= data.length && i + 4 <= old.length; i += 4) {
						if (le(data, i) == -1) {
							System.arraycopy(old, i, data, i, 4);
						}
					}
				}
				settings.put(e[3], ioctrl == 1111 ? Arrays.copyOfRange(data, Math.min(4, data.length), data.length)
						: ioctrl == 33066 ? Arrays.copyOf(data, 4) : data);
				s.replies.add(new Frame(e[1], null, new byte[ioctrl == 33066 ? 4 : 8]));
				return;
			}
			if (e[2] == ioctrl) {
				s.replies.add(new Frame(e[3], null, get(e[3])));
				return;
			}
		}
		s.replies.add(new Frame(ioctrl + 1, null, new byte[512]));
	}

	private byte[] get(int reply) {
		byte[] v = settings.get(reply);
		if (reply == 1138) { // time zone: cb, support, gmtDiff, zone[256], utc seconds, dst
			byte[] tz = v != null ? v.clone() : new byte[280];
			if (tz.length >= 276) {
				ByteBuffer.wrap(tz).order(ByteOrder.LITTLE_ENDIAN).putLong(268, System.currentTimeMillis() / 1000);
			}
			return tz;
		}
		if (reply == 33033) { // h, s, b, c, fps, kbps, environment mode
			ByteBuffer r = buf(28);
			byte[] fx = settings.get(33033) != null ? settings.get(33033) : new byte[16];
			byte[] rate = settings.get(33036) != null ? settings.get(33036) : new byte[8];
			byte[] env = settings.get(867);
			r.put(Arrays.copyOf(fx, 16)).put(Arrays.copyOf(rate, 8)).putInt(env != null && env.length > 4 ? env[4] : 0);
			return r.array();
		}
		if (reply == 33065) {
			return v != null ? v : new byte[4];
		}
		return v != null ? v : new byte[512];
	}

	/** Camera / host name: 1105 with a channel and name sets it (reply int ret), else gets it; 1107, 1031 set it. */
	private boolean nameRequest(Session s, int ioctrl, byte[] data) {
		if (ioctrl == 1105 && data.length >= 36) {
			name = Arrays.copyOfRange(data, 4, 36);
			s.replies.add(new Frame(1106, null, new byte[8]));
		} else if (ioctrl == 1105) {
			s.replies.add(new Frame(1106, null, name.clone()));
		} else if (ioctrl == 1107 || ioctrl == 1031) {
			name = Arrays.copyOf(data, 32);
			s.replies.add(new Frame(ioctrl + 1, null, ioctrl == 1107 ? name.clone() : new byte[8]));
		} else {
			return false;
		}
		return true;
	}

	/** Sensor list, name and sensitivity, switch, delete; alarm links. Replies carry int ret (0 ok, 1 no such sensor). */
	private boolean sensorRequest(Session s, int ioctrl, byte[] data) {
		if (ioctrl == 33056) {
			ByteBuffer r = buf(4 + sensors.size() * SENSOR_SIZE).putInt(sensors.size());
			for (byte[] rec : sensors.values()) {
				r.put(rec);
			}
			s.replies.add(new Frame(33057, null, r.array()));
			return true;
		}
		if (ioctrl == 33122) {
			ByteBuffer r = buf(16 + links.size() * 4).put(linkId).putInt(links.size());
			for (Map.Entry<Integer, Integer> e : links.entrySet()) {
				r.putShort((short) (int) e.getKey()).putShort((short) (int) e.getValue());
			}
			s.replies.add(new Frame(33123, null, r.array()));
			return true;
		}
		if ((ioctrl != 33058 && ioctrl != 33060 && ioctrl != 33062 && ioctrl != 33120) || data.length < 16) {
			return false;
		}
		String sid = text(data, 0, 12);
		byte[] rec = sensors.get(sid);
		if (ioctrl == 33120 && data.length >= 20) {
			linkId = Arrays.copyOf(data, 12);
			links.put(le(data, 12), le(data, 16));
		} else if (rec == null && ioctrl != 33120) {
			s.replies.add(new Frame(ioctrl + 1, null, ints(1, 0)));
			return true;
		} else if (ioctrl == 33058 && data.length >= 48) {
			System.arraycopy(data, 12, rec, 12, 32);
			System.arraycopy(data, 44, rec, 112, 4);
		} else if (ioctrl == 33060) {
			System.arraycopy(data, 12, rec, 56, 4);
		} else if (ioctrl == 33062) {
			sensors.remove(sid);
		}
		s.replies.add(new Frame(ioctrl + 1, null, ints(0, 0)));
		return true;
	}

	/** A short run of frames made in code: 8 H.264 frames (the first a key frame) or PCM audio. */
	private void frames(Session s, boolean video) {
		for (int i = 0; i < 8; i++) {
			if (video) {
				byte[] nal = new byte[1024];
				nal[3] = 1;
				nal[4] = (byte) (i == 0 ? 0x65 : 0x41);
				for (int k = 5; k < nal.length; k++) {
					nal[k] = (byte) (k * 7 + i);
				}
				s.video.add(new Frame(0, head(VIDEO_CODEC_H264, i == 0 ? 1 : 0, s, nal.length, i * 66), nal));
			} else {
				ByteBuffer pcm = buf(320);
				for (int k = 0; k < 160; k++) { // a 400 Hz tone, 8 kHz 16-bit mono
					pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 400 * (i * 160 + k) / 8000.0)));
				}
				s.audio.add(new Frame(0, head(AUDIO_CODEC_PCM, 2, s, 320, i * 20), pcm.array()));
			}
		}
	}

	/** Frame header: short codec @0, byte flag @2, byte online @4, int size @8, int time (ms) @12. */
	private byte[] head(int codec, int flag, Session s, int size, int time) {
		ByteBuffer h = buf(16).putShort((short) codec).put((byte) flag).put((byte) 0).put((byte) sessions.size());
		return h.putInt(8, size).putInt(12, time).array();
	}

	private static ByteBuffer buf(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] ints(int a, int b) {
		return buf(8).putInt(a).putInt(b).array();
	}

	private static int le(byte[] b, int at) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(at);
	}

	/** The UTF-8 text of len bytes from at, up to the first 0. */
	private static String text(byte[] b, int at, int len) {
		int end = at;
		while (end < at + len && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, at, end - at, StandardCharsets.UTF_8);
	}
}
