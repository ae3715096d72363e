// Stand-in for the cameras and alarm hosts the app reaches over P2P: a simulated device, in
// process, behind the IOTC/AV (com.tutk.IOTC) and PPCS (com.p2p.pppp_api) SDK stand-ins. It
// checks the password, keeps what the app sets and answers each ioctrl in the layout the app's
// screens parse (each case below names it); while a session is open it streams video made in
// code, and audio, record playback and file data on request. Its history (alarms, SD-card
// recordings) follows one rule of the clock: see history().
package com.quavenia.devicesim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class SimDevice {

	/** The password a new device holds: the one the app stores when it adds a device. */
	public static final String DEFAULT_PASSWORD = "YOUR_DEVICE_PASSWORD";
	public static final int VIDEO_CODEC_H264 = 78;
	public static final int AUDIO_CODEC_PCM = 137;
	/** Devices that answer a LAN search (the SDK's and the add screen's own, answerLanSearch). */
	public static final String[] LAN_DEVICES = { "QVSM-000001-LANAA", "QVSM-000002-LANAB" };
	/** Kinds, from the id's first letter: "H" an alarm host, "F" a fisheye camera, else a camera. */
	public static final int CAMERA = 0, HOST = 1, FISHEYE = 2;
	/** Every 3 hours of the clock the device recorded a clip of this length (see history()). */
	public static final int CLIP_SECONDS = 3;
	/** The Wi-Fi networks every device sees: ssid, enctype (1 open, 6 WPA2), signal. */
	private static final Object[][] NETWORKS = { { "SimNet-Home", 6, 90 }, { "SimNet-Office", 6, 60 }, { "SimNet-Guest", 1, 40 } };

	private static final Map<String, SimDevice> devices = new HashMap<>();

	/** Set request, its reply, the matching get request, and the get's reply (the set's data handed back). */
	private static final int[][] SETTINGS = {
			{ 784, 785, 786, 787 }, // record mode: ch, mode
			{ 800, 801, 802, 803 }, // stream quality: ch, quality byte
			{ 804, 805, 806, 807 }, // motion detection: ch, level
			{ 864, 865, 866, 867 }, // environment mode: ch, mode byte
			{ 880, 881, 882, 883 }, // flip / mirror: ch, mode byte
			{ 1139, 1140, 1137, 1138 }, // time zone (the UTC seconds are the device clock's)
			{ 33026, 33027, 33024, 33025 }, // LEDs (the get reply puts the LED mode first)
			{ 33030, 33031, 33028, 33029 }, // SD record duration
			{ 33034, 33035, 33032, 33033 }, // picture effect (the get reply adds the stream rate)
			{ 33050, 33051, -1, -1 }, // shutdown delay / volume
			{ 33066, 33067, 33064, 33065 }, // guard (arm / disarm): 4 bytes each way
			{ 33074, 33075, 33072, 33073 }, // IR-cut, microphone and speaker
	};
	/** A sensor record: id[12], name[32] @12, int type @44, signal @48, battery @52, switch @56, ..., sensitivity @112. */
	private static final int SENSOR_SIZE = 116;
	private static final int CAMERA_SIZE = 92;

	/** What the device sends back: an ioctrl reply (code, data) or a frame (head, data), not before due. */
	public static class Frame {
		public final int code;
		public final byte[] head;
		public final byte[] data;
		long due;

		Frame(int code, byte[] head, byte[] data, long due) {
			this.code = code;
			this.head = head;
			this.data = data;
			this.due = due;
		}
	}

	/** One open session: what waits on its channels (0 replies, 1 video, 2 audio, 3 file data), and its streams. */
	public static class Session {
		public final SimDevice device;
		final List<ArrayDeque<Frame>> queues = new ArrayList<>();
		public volatile boolean open = true;
		long videoFrom = -1, audioFrom = -1, pausedAt = -1;
		int videoSent, audioSent;

		Session(SimDevice device) {
			this.device = device;
			for (int i = 0; i < 4; i++) {
				queues.add(new ArrayDeque<Frame>());
			}
		}

		/** The next frame due on a channel, waiting up to timeoutMs; null when none came. */
		public Frame take(int channel, int timeoutMs) {
			long end = System.currentTimeMillis() + timeoutMs;
			while (open) {
				Frame f = device.next(this, channel);
				if (f != null || System.currentTimeMillis() >= end) {
					return f;
				}
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return null;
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

	/**
	 * Answers the add screen's own LAN search (LanHostScanner) on UDP address:18523: to each
	 * request (short 18521, 1, 1) one 52-byte reply per LAN device: short 18521 @0, IP text @4,
	 * id text @20, 12 bytes @40 that tell devices apart. Close it to stop.
	 */
	public static Closeable answerLanSearch(String address) throws IOException {
		final DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(address), 18523));
		Thread t = new Thread() {
			public void run() {
				byte[] in = new byte[64];
				while (!socket.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(in, in.length);
						socket.receive(p);
						if (p.getLength() < 4 || le(Arrays.copyOf(in, 4), 0) != 0x01014859) {
							continue;
						}
						for (String lanId : LAN_DEVICES) {
							byte[] out = buf(52).putShort((short) 18521).putShort((short) 0).put(field(address, 16)).put(field(lanId, 20))
									.put(lanId.substring(lanId.length() - 12).getBytes(StandardCharsets.UTF_8)).array();
							socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
						}
					} catch (IOException e) {
						// closed, or a reply that could not go: wait for the next request
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return socket;
	}

	public final String id;
	public final int kind;
	private final List<Session> sessions = new ArrayList<>();
	private String password;
	private byte[] name;
	private final Map<Integer, byte[]> settings = new HashMap<>();
	/** Record schedule per channel: mode, quality, week[336]. */
	private final Map<Integer, byte[]> schedules = new HashMap<>();
	private int fps, kbps;
	private byte[] firmware = { 1, 0, 0, 0 }, previousFirmware;
	private String wifi;
	/** Host only: sensors by id, their timers, sub-cameras by channel (CameraInfo records), their passwords and PTZ presets. */
	private final Map<String, byte[]> sensors = new LinkedHashMap<>();
	private final Map<String, Map<Integer, byte[]>> timers = new HashMap<>();
	private final TreeMap<Integer, byte[]> cameras = new TreeMap<>();
	private final Map<Integer, String> cameraPasswords = new HashMap<>();
	private final Map<Integer, Set<Integer>> presets = new HashMap<>();
	/** Alarm links: camera channel -> on/off, reported with the sensor id last set. */
	private final Map<Integer, Integer> links = new TreeMap<>();
	private byte[] linkId;

	private SimDevice(String id) {
		this.id = id;
		kind = id.startsWith("H") ? HOST : id.startsWith("F") ? FISHEYE : CAMERA;
		factoryState();
	}

	private void factoryState() {
		password = DEFAULT_PASSWORD;
		name = new byte[32];
		fps = 15;
		kbps = 256;
		wifi = "";
		linkId = new byte[12];
		for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(settings, schedules, sensors, timers, cameras, cameraPasswords, presets, links)) {
			m.clear();
		}
	}

	public synchronized boolean checkPassword(String pw) {
		return password.equals(pw);
	}

	/** A new session; live video streams at once when pushVideo (IOTC: the password opened it), else after login 16. */
	public synchronized Session open(boolean pushVideo) {
		Session s = new Session(this);
		sessions.add(s);
		if (pushVideo) {
			s.videoFrom = System.currentTimeMillis();
		}
		return s;
	}

	public synchronized void close(Session s) {
		s.open = false;
		sessions.remove(s);
	}

	private static void reply(Session s, int code, byte[] data) {
		s.queues.get(0).add(new Frame(code, null, data, 0));
	}

	/** Handles one ioctrl the app sent on this session. */
	public synchronized void request(Session s, int ioctrl, byte[] data) {
		if (data == null) {
			data = new byte[0];
		}
		data = Arrays.copyOf(data, Math.max(data.length, 8));
		if (streamRequest(s, ioctrl, data) || historyRequest(s, ioctrl, data) || hostRequest(s, ioctrl, data)
				|| sensorRequest(s, ioctrl, data) || settingRequest(s, ioctrl, data)) {
			return;
		}
		s.queues.get(0).add(new Frame(ioctrl + 1, null, new byte[512], 0));
	}

	/** Login, live video and audio, names, passwords, device info, firmware, Wi-Fi, reset. */
	private boolean streamRequest(Session s, int ioctrl, byte[] data) {
		long now = System.currentTimeMillis();
		switch (ioctrl) {
		case 16: { // login pw[32] -> int 0 ok / 1 wrong password, int device type (2 fisheye)
			boolean ok = checkPassword(text(data, 0, 32));
			reply(s, 16, ints(ok ? 0 : 1, kind == FISHEYE ? 2 : 0));
			if (ok && s.videoFrom < 0) {
				s.videoFrom = now;
				s.videoSent = 0;
			}
			return true;
		}
		case 1: { // start video: stream (1 first), sio type (2 video+audio, 3 audio), ch
			int stream = le(data, 0), sio = le(data, 4), ch = le(data, 8);
			boolean refused = kind == HOST && !cameras.containsKey(ch);
			// int ch, width, height, fps, byte 1 = refused
			reply(s, 2, buf(20).putInt(ch).putInt(stream == 1 ? 1280 : 640).putInt(stream == 1 ? 720 : 360)
					.putInt(fps).put((byte) (refused ? 1 : 0)).array());
			if (!refused) {
				s.queues.get(1).clear();
				s.pausedAt = -1;
				s.videoFrom = now;
				s.videoSent = 0;
				if (sio == 2 || sio == 3) {
					s.audioFrom = now;
					s.audioSent = 0;
				}
			}
			return true;
		}
		case 0x51A: // stream request before a start: type, ch, stream, quality, fps, kbps, audio, gop
			fps = le(data, 16) > 0 ? le(data, 16) : fps;
			kbps = data.length >= 24 && le(data, 20) > 0 ? le(data, 20) : kbps;
			return true;
		case 3: // stop video (ch) -> 19
			s.videoFrom = -1;
			reply(s, 19, ints(le(data, 0), 0));
			return true;
		case 767: // stop video and audio
			s.videoFrom = -1;
			s.audioFrom = -1;
			return true;
		case 4:
		case 768: // listen
			s.audioFrom = now;
			s.audioSent = 0;
			return true;
		case 5:
			s.audioFrom = -1;
			return true;
		case 6: // talk start: ch, codec, frame size -> 6 int 0 (the talk channel is open)
			reply(s, 6, ints(0, 0));
			return true;
		case 7:
			return true;
		case 818: // old[32], new[32]
		case 1125: {
			boolean ok = checkPassword(text(data, 0, 32)) && !text(data, 32, 32).isEmpty();
			if (ok) {
				password = text(data, 32, 32);
			}
			reply(s, ioctrl + 1, ints(ok ? 0 : 1, 0));
			return true;
		}
		case 1105: // ch + name[32] renames a host's camera (int ret); shorter: get the name[32]
			if (data.length >= 36) {
				byte[] cam = cameras.get(le(data, 0));
				if (cam != null) {
					System.arraycopy(data, 4, cam, 56, 32);
				}
				reply(s, 1106, ints(cam != null ? 0 : 1, 0));
			} else {
				reply(s, 1106, name.clone());
			}
			return true;
		case 1107: // name[32] -> 1108 name[32]
		case 1031: // name[32] -> 1032 int 0
			name = Arrays.copyOf(data, 32);
			reply(s, ioctrl + 1, ioctrl == 1107 ? name.clone() : ints(0, 0));
			return true;
		case 816: { // model[16], vendor[16], int, int, SD total MB @40, free MB @44, hw version[4] @48, firmware[4] @52
			ByteBuffer r = buf(56).put(field(kind == HOST ? "SIM-HOST" : kind == FISHEYE ? "SIM-FISHEYE" : "SIM-IPC", 16))
					.put(field("SimDevice", 16));
			r.putInt(40, 8192).putInt(44, 8192).put(48, (byte) '1');
			for (int i = 0; i < 4; i++) {
				r.put(52 + i, firmware[i]);
			}
			reply(s, 817, r.array());
			return true;
		}
		case 33046: // firmware upgrade: op (0 start, 1 cancel), link[256], md5[64], version[32] -> 33047 result, stage, progress
			upgrade(s, le(data, 0), data.length >= 356 ? text(data, 324, 32) : "", now);
			return true;
		case 0x340: { // Wi-Fi list -> int n, n x (ssid[32], mode, enctype, signal, status 1 = joined)
			ByteBuffer r = buf(4 + NETWORKS.length * 36).putInt(NETWORKS.length);
			for (Object[] n : NETWORKS) {
				r.put(field((String) n[0], 32)).put((byte) 1).put((byte) (int) (Integer) n[1]).put((byte) (int) (Integer) n[2])
						.put((byte) (n[0].equals(wifi) ? 1 : 0));
			}
			reply(s, 0x341, r.array());
			return true;
		}
		case 0x342: { // ssid[32], password[32], mode, enctype -> int 0 joined / 1 unknown network or short password
			int ret = 1;
			for (Object[] n : NETWORKS) {
				if (n[0].equals(text(data, 0, 32)) && ((Integer) n[1] < 2 || text(data, 32, 32).length() >= 8)) {
					wifi = (String) n[0];
					ret = 0;
				}
			}
			reply(s, 0x343, ints(ret, 0));
			return true;
		}
		case 33044: // 0 reboot, 1 back to the factory state
			if (le(data, 0) == 1) {
				factoryState();
			}
			reply(s, 33045, ints(0, 0));
			return true;
		default:
			return false;
		}
	}

	/** Start: the stages come 200 ms apart and the device then runs the new version; cancel: 1000 and the old one stays. */
	private void upgrade(Session s, int op, String version, long now) {
		ArrayDeque<Frame> q = s.queues.get(0);
		if (op == 1) {
			if (q.removeIf(f -> f.code == 33047)) {
				firmware = previousFirmware;
			}
			reply(s, 33047, ints(1000, 0, 0));
			return;
		}
		String[] v = version.split("\\.");
		if (v.length != 4 || !version.matches("[0-9.]+")) {
			reply(s, 33047, ints(1, 0, 0));
			return;
		}
		int[][] stages = { { 1, 0 }, { 2, 50 }, { 2, 100 }, { 3, 0 }, { 0, 0 } };
		for (int i = 0; i < stages.length; i++) {
			q.add(new Frame(33047, null, ints(0, stages[i][0], stages[i][1]), now + i * 200));
		}
		previousFirmware = firmware;
		firmware = new byte[4];
		for (int i = 0; i < 4; i++) {
			firmware[i] = (byte) Integer.parseInt(v[i]);
		}
	}

	/** Set/get pairs: the set's data is kept and handed back by the get. */
	private boolean settingRequest(Session s, int ioctrl, byte[] data) {
		if (ioctrl == 1111) { // ch, mode, quality, week[336] -> 1112; 1109 ch -> 1110 mode, quality, week
			schedules.put(le(data, 0), Arrays.copyOfRange(data, 4, Math.max(data.length, 348)));
			reply(s, 1112, ints(0, 0));
			return true;
		}
		if (ioctrl == 1109) {
			byte[] v = schedules.get(le(data, 0));
			reply(s, 1110, v != null ? v.clone() : new byte[344]);
			return true;
		}
		if (ioctrl == 33036) { // fps, kbps (-1 unchanged) -> 33037
			fps = le(data, 0) > 0 ? le(data, 0) : fps;
			kbps = le(data, 4) > 0 ? le(data, 4) : kbps;
			reply(s, 33037, ints(0, 0));
			return true;
		}
		for (int[] e : SETTINGS) {
			if (e[0] == ioctrl) {
				byte[] old = Arrays.copyOf(settings.containsKey(e[0]) ? settings.get(e[0]) : new byte[0], data.length);
				if (ioctrl == 33026 || ioctrl == 33034 || ioctrl == 33050) { // -1 keeps a value (0 before any)
					for (int i = 0; i + 4 <= data.length && i + 4 <= old.length; i += 4) {
						if (le(data, i) == -1) {
							System.arraycopy(old, i, data, i, 4);
						}
					}
				}
				settings.put(e[0], ioctrl == 33066 ? Arrays.copyOf(data, 4) : data);
				reply(s, e[1], new byte[ioctrl == 33066 ? 4 : 8]);
				return true;
			}
			if (e[2] == ioctrl) {
				reply(s, e[3], get(e[0]));
				return true;
			}
		}
		return false;
	}

	private byte[] get(int set) {
		byte[] v = settings.get(set);
		switch (set) {
		case 1139: { // cb, support, gmtDiff, zone[256], utc seconds @268, dst
			byte[] tz = Arrays.copyOf(v != null ? v : new byte[0], 280);
			ByteBuffer.wrap(tz).order(ByteOrder.LITTLE_ENDIAN).putLong(268, System.currentTimeMillis() / 1000);
			return tz;
		}
		case 33026: // LED mode, then the four LEDs
			return buf(20).putInt(0).put(Arrays.copyOf(v != null ? v : new byte[0], 16)).array();
		case 33034: // h, s, b, c, fps, kbps, environment mode
			byte[] env = settings.get(864);
			return buf(28).put(Arrays.copyOf(v != null ? v : new byte[0], 16)).putInt(fps).putInt(kbps)
					.putInt(env != null ? env[4] : 0).array();
		case 33066:
			return v != null ? v.clone() : new byte[4];
		default:
			return v != null ? v.clone() : new byte[512];
		}
	}

	/**
	 * A host's sub-cameras (CameraInfo: int channel, ip[20] @4, camId[32] @24, name[32] @56, byte
	 * status @88), their statuses, channel info, PTZ and presets, flip, passwords; the sockets.
	 */
	private boolean hostRequest(Session s, int ioctrl, byte[] data) {
		int ch = le(data, 0);
		switch (ioctrl) {
		case 0x447: { // -> 1096 int n, n CameraInfo
			ByteBuffer r = buf(4 + cameras.size() * CAMERA_SIZE).putInt(cameras.size());
			for (byte[] cam : cameras.values()) {
				r.put(cam);
			}
			reply(s, 1096, r.array());
			return true;
		}
		case 0x512: { // -> 1299 int n, n x (ip[20], camId[32], int port)
			ByteBuffer r = buf(4 + cameras.size() * 56).putInt(cameras.size());
			for (byte[] cam : cameras.values()) {
				r.put(Arrays.copyOfRange(cam, 4, 56)).putInt(0);
			}
			reply(s, 1299, r.array());
			return true;
		}
		case 0x510: { // camId[32], password[32] -> 0x511 int 0 added / 1 not a device, wrong password or already there
			String camId = text(data, 0, 32);
			SimDevice cam = camId.equals(id) ? null : find(camId);
			boolean ok = kind == HOST && cam != null && cam.checkPassword(text(data, 32, 32)) && channelOf(camId) < 0;
			if (ok) {
				int free = 0;
				while (cameras.containsKey(free)) {
					free++;
				}
				cameras.put(free, buf(CAMERA_SIZE).putInt(free).put(new byte[20]).put(field(camId, 32)).put(field(camId, 32))
						.put((byte) 1).array());
				cameraPasswords.put(free, text(data, 32, 32));
			}
			reply(s, 0x511, ints(ok ? 0 : 1, 0));
			return true;
		}
		case 0x514: // delete ch -> 1301 int 0 / 1 no such camera
			reply(s, 1301, ints(cameras.remove(ch) != null ? 0 : 1, 0));
			cameraPasswords.remove(ch);
			presets.remove(ch);
			return true;
		case 0x516: { // ch -> 1303 camId[32], int setting, width, height, fps, kbps, flags[8] (flags[0] 1 = no such camera)
			byte[] cam = cameras.get(ch);
			reply(s, 1303, buf(60).put(cam != null ? Arrays.copyOfRange(cam, 24, 56) : new byte[32]).putInt(0).putInt(1280)
					.putInt(720).putInt(fps).putInt(kbps).put((byte) (cam != null ? 0 : 1)).array());
			return true;
		}
		case 0x51C: { // PTZ: control, speed, point, preset, 0, ch -> 1309 int ret, int control
			int control = data[0], preset = data[3];
			Set<Integer> p = presets.computeIfAbsent((int) data[5], k -> new HashSet<Integer>());
			if (control == 9) {
				p.add(preset);
			}
			reply(s, 1309, ints(control == 10 && !p.contains(preset) ? 1 : 0, control));
			return true;
		}
		case 0x522: // flip: ch, mode -> 1315 int 0
			reply(s, 1315, ints(0, 0));
			return true;
		case 1281: // ch, password[32] -> 1282 (0x51E: 1319) int 0 / 1 no such camera
		case 0x51E:
			boolean ok = cameras.containsKey(ch);
			if (ok) {
				cameraPasswords.put(ch, text(data, 4, 32));
			}
			reply(s, ioctrl == 1281 ? 1282 : 1319, ints(ok ? 0 : 1, 0));
			return true;
		case 0x433: // -> 1076 int n, n sensor records of the sockets (type 13)
			reply(s, 1076, sensorList(13));
			return true;
		default:
			return false;
		}
	}

	private int channelOf(String camId) {
		for (Map.Entry<Integer, byte[]> e : cameras.entrySet()) {
			if (text(e.getValue(), 24, 32).equals(camId)) {
				return e.getKey();
			}
		}
		return -1;
	}

	/** int n, then n sensor records (all when type < 0). */
	private byte[] sensorList(int type) {
		List<byte[]> list = new ArrayList<>();
		for (byte[] rec : sensors.values()) {
			if (type < 0 || le(rec, 44) == type) {
				list.add(rec);
			}
		}
		ByteBuffer r = buf(4 + list.size() * SENSOR_SIZE).putInt(list.size());
		for (byte[] rec : list) {
			r.put(rec);
		}
		return r.array();
	}

	/**
	 * A host's sensors: list, add or rename, switch, delete, timers, alarm links. Replies carry int
	 * ret: 0 ok, 1 no such sensor (or, adding, an id that names no kind: its first two digits are
	 * the sensor's type). A camera learns only smoke plugs (sockets, "13..."), as its plug list adds them.
	 */
	private boolean sensorRequest(Session s, int ioctrl, byte[] data) {
		if (ioctrl == 33056) {
			reply(s, 33057, sensorList(-1));
			return true;
		}
		if (ioctrl == 33122) { // -> linkId[12], int n, n x (short channel, short on)
			Map<Integer, Integer> all = new TreeMap<>(links);
			for (Integer c : cameras.keySet()) {
				all.putIfAbsent(c, 0);
			}
			ByteBuffer r = buf(16 + all.size() * 4).put(linkId).putInt(all.size());
			for (Map.Entry<Integer, Integer> e : all.entrySet()) {
				r.putShort((short) (int) e.getKey()).putShort((short) (int) e.getValue());
			}
			reply(s, 33123, r.array());
			return true;
		}
		if (ioctrl != 33058 && ioctrl != 33060 && ioctrl != 33062 && ioctrl != 33120 && ioctrl != 1580 && ioctrl != 1582) {
			return false;
		}
		String sid = text(data, 0, 12);
		byte[] rec = sensors.get(sid);
		int ret = 0;
		if (ioctrl == 33058 && rec == null && (kind == HOST || sid.startsWith("13")) && sid.matches("[0-9]{2}.*")) { // id[12], name[32], sensitivity
			rec = buf(SENSOR_SIZE).put(field(sid, 12)).array();
			ByteBuffer.wrap(rec).order(ByteOrder.LITTLE_ENDIAN).putInt(44, Integer.parseInt(sid.substring(0, 2)));
			sensors.put(sid, rec);
		}
		if (ioctrl == 33120) { // id[12], channel, on
			linkId = Arrays.copyOf(data, 12);
			links.put(le(data, 12), le(data, 16));
		} else if (rec == null) {
			ret = 1;
		} else if (ioctrl == 33058) {
			System.arraycopy(data, 12, rec, 12, 32);
			System.arraycopy(Arrays.copyOf(data, 48), 44, rec, 112, 4);
		} else if (ioctrl == 33060) { // id[12], switch
			System.arraycopy(data, 12, rec, 56, 4);
		} else if (ioctrl == 33062) {
			sensors.remove(sid);
			timers.remove(sid);
		} else if (ioctrl == 1580) { // id[12], timer (int id, time, repeat[7], state, int enabled)
			timers.computeIfAbsent(sid, k -> new TreeMap<Integer, byte[]>()).put(le(data, 12), Arrays.copyOfRange(data, 12, 32));
		} else if (timers.get(sid) == null || timers.get(sid).remove(le(data, 12)) == null) { // 1582: id[12], timer id
			ret = 1;
		}
		reply(s, ioctrl + 1, ints(ret, 0));
		return true;
	}

	/**
	 * The device's history, one rule of the clock: every 3 hours (00:00, 03:00, ... UTC) of every
	 * day up to now it recorded a clip of CLIP_SECONDS; those at 00, 06, 12 and 18 h are alarms
	 * (motion, with a picture), the others plan recordings. Times in UTC seconds from..to.
	 */
	static List<Long> history(long from, long to) {
		List<Long> times = new ArrayList<>();
		to = Math.min(to, System.currentTimeMillis() / 1000);
		for (long t = Math.max(0, (from + 10799) / 10800 * 10800); t <= to; t += 10800) {
			times.add(t);
		}
		return times;
	}

	private static boolean isAlarm(long t) {
		return t % 21600 == 0;
	}

	private static boolean isRecord(long t) {
		return t % 10800 == 0 && t <= System.currentTimeMillis() / 1000;
	}

	/** Events, SD-card recordings, playback and downloads of the history. */
	private boolean historyRequest(Session s, int ioctrl, byte[] data) {
		long now = System.currentTimeMillis();
		switch (ioctrl) {
		case 792: { // ch, STimeDay start, end, type (0 pictures: alarms, 1 videos: all) -> 793
			List<Long> times = history(time(data, 4), time(data, 12));
			if (data[20] == 0) {
				times.removeIf(t -> !isAlarm(t));
			}
			// int ch, int total, int count, byte end 1, byte last 1, 2 zero; n x (STimeDay, byte event (2 motion, 3 plan), status, 2 zero)
			ByteBuffer r = buf(16 + times.size() * 12).putInt(le(data, 0)).putInt(times.size()).putInt(times.size())
					.put((byte) 1).put((byte) 1).putShort((short) 0);
			for (long t : times) {
				r.put(new AVIOCTRLDEFs.STimeDay(t * 1000).toByteArray()).put((byte) (isAlarm(t) ? 2 : 3)).put(new byte[3]);
			}
			reply(s, 793, r.array());
			return true;
		}
		case 1121: { // ch -> 1122 int n, n x (int time, int ch, int sensorType, byte eventType 0 alarm, byte status 1 recorded, 2 zero, title[32], source[32])
			List<Long> times = history(now / 1000 - 2 * 86400, now / 1000);
			times.removeIf(t -> !isAlarm(t));
			List<byte[]> found = new ArrayList<>(sensors.values());
			ByteBuffer r = buf(4 + times.size() * 80).putInt(times.size());
			for (int i = times.size() - 1; i >= 0; i--) {
				long t = times.get(i);
				byte[] sensor = found.isEmpty() ? null : found.get((int) (t / 21600 % found.size()));
				r.putInt((int) t).putInt(le(data, 0)).putInt(sensor != null ? le(sensor, 44) : 18).put((byte) 0).put((byte) 1)
						.putShort((short) 0).put(sensor != null ? Arrays.copyOfRange(sensor, 12, 44) : name.clone())
						.put(sensor != null ? field(text(sensor, 0, 12), 32) : field(id, 32));
			}
			reply(s, 1122, r.array());
			return true;
		}
		case 1287: { // type, year, month (1-12), ch -> 1288 int 0, one byte a day (1 = recordings)
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(le(data, 4), le(data, 8) - 1, 1);
			byte[] r = new byte[4 + 31];
			for (int d = 0; d < c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				long day = c.getTimeInMillis() / 1000 + d * 86400L;
				r[4 + d] = (byte) (history(day, day + 86399).isEmpty() ? 0 : 1);
			}
			reply(s, 1288, r);
			return true;
		}
		case 1113: { // ch, long start ms, long end ms, type (0 alarms, 1 plan, else all) -> 1120 pages
			long from = lel(data, 4) / 1000, to = lel(data, 12) / 1000;
			int type = data.length >= 24 ? le(data, 20) : 2;
			List<Long> times = history(from, to);
			times.removeIf(t -> (type == 0 && !isAlarm(t)) || (type == 1 && isAlarm(t)));
			int at = 0;
			do { // int ch, int total, byte 0, byte end, byte n, byte 0; n x (int time, byte type 0 alarm / 1 plan, 3 zero)
				int n = Math.min(100, times.size() - at);
				ByteBuffer r = buf(12 + n * 8).putInt(le(data, 0)).putInt(times.size()).put((byte) 0)
						.put((byte) (at + n == times.size() ? 1 : 0)).put((byte) n).put((byte) 0);
				for (int i = at; i < at + n; i++) {
					r.putInt(times.get(i).intValue()).put((byte) (isAlarm(times.get(i)) ? 0 : 1)).put(new byte[3]);
				}
				reply(s, 1120, r.array());
				at += n;
			} while (at < times.size());
			return true;
		}
		case 794: { // ch, command (0 pause/resume, 1 stop, 6 seek, 16 play), param, STimeDay -> 795 int command, int 0, short duration
			int sub = le(data, 4);
			long t = time(data, 12);
			ArrayDeque<Frame> video = s.queues.get(1);
			if (!isRecord(t)) {
				reply(s, 795, playReply(7));
				return true;
			}
			if (sub == 0 && s.pausedAt >= 0) {
				for (Frame f : video) {
					f.due += now - s.pausedAt;
				}
				s.pausedAt = -1;
			} else if (sub == 0) {
				s.pausedAt = now;
			} else {
				video.clear();
				s.pausedAt = -1;
			}
			reply(s, 795, playReply(sub));
			if (sub == 16) { // int 0, width, height, int 0, duration s
				s.videoFrom = -1;
				reply(s, 1290, buf(20).putInt(0).putInt(1280).putInt(720).putInt(0).putInt(CLIP_SECONDS).array());
			}
			if (sub == 16 || sub == 6) { // the record's frames from param s (seek), then its end
				int from = sub == 6 ? Math.min(Math.max(le(data, 8), 0), CLIP_SECONDS) * 15 : 0;
				for (int i = from; i < CLIP_SECONDS * 15; i++) {
					video.add(videoFrame(i % 15 == 0, t + i / 15, 256, 15, now + (i - from) * 1000L / 15));
				}
				video.add(new Frame(7, head(VIDEO_CODEC_H264, 0, 0, t + CLIP_SECONDS, 0), new byte[0], now + (CLIP_SECONDS * 15 - from) * 1000L / 15));
			}
			return true;
		}
		case 1584: // ch, long ms -> 1585 int size (MB), then the clip on the file channel
		case 33068: { // kind (0 clip, 1 picture), STimeDay -> 33069 int size (bytes), then the file
			long t = ioctrl == 1584 ? lel(data, 4) / 1000 : time(data, 4);
			boolean picture = ioctrl == 33068 && le(data, 0) == 1;
			byte[] file = !isRecord(t) || (picture && !isAlarm(t)) ? new byte[0] : picture ? picture(t) : clip(t);
			reply(s, ioctrl + 1, ints(ioctrl == 1584 ? (file.length + 1048575) / 1048576 : file.length, 0));
			if (file.length > 0) {
				for (int at = 0; at < file.length; at += 65536) {
					s.queues.get(3).add(new Frame(0, null, Arrays.copyOfRange(file, at, Math.min(file.length, at + 65536)), 0));
				}
				s.queues.get(3).add(new Frame(0, null, new byte[0], 0));
			}
			return true;
		}
		case 1586: // stop a download -> +1 int 0
		case 33070:
			s.queues.get(3).clear();
			reply(s, ioctrl + 1, ints(0, 0));
			return true;
		default:
			return false;
		}
	}

	private static byte[] playReply(int sub) {
		return buf(12).putInt(sub).putInt(0).putShort((short) CLIP_SECONDS).array();
	}

	/** A recorded clip as the device stores it: its H.264 frames one after the other. */
	private static byte[] clip(long t) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < CLIP_SECONDS * 15; i++) {
			byte[] f = videoFrame(i % 15 == 0, t, 256, 15, 0).data;
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	/** An alarm's picture: a JPEG of one colour, made from its time. */
	private static byte[] picture(long t) {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((t / 21600 % 4) / 4f, 0.5f, 0.8f);
		for (int y = 0; y < 180; y++) {
			for (int x = 0; x < 320; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			return new byte[0];
		}
		return out.toByteArray();
	}

	/** The next frame due on a session's channel: queued replies, files and playback, else the live streams. */
	synchronized Frame next(Session s, int channel) {
		long now = System.currentTimeMillis();
		ArrayDeque<Frame> q = s.queues.get(channel);
		Frame f = q.peek();
		if (f != null) {
			if (f.due > now || (channel == 1 && s.pausedAt >= 0)) {
				return null;
			}
			q.poll();
			if (channel == 1 && f.code == 7) { // the played record ended
				reply(s, 795, playReply(7));
			}
			return f;
		}
		if (channel == 1 && s.videoFrom >= 0) { // live video: fps frames a second, a key frame each second
			long due = s.videoFrom + s.videoSent * 1000L / fps;
			if (now < due) {
				return null;
			}
			if (now - due > 1000) {
				s.videoSent = (int) ((now - s.videoFrom) * fps / 1000);
			}
			return videoFrame(s.videoSent++ % fps == 0, now / 1000, kbps, fps, 0, sessions.size());
		}
		if (channel == 2 && s.audioFrom >= 0 && now >= s.audioFrom + s.audioSent * 20L) { // 20 ms of PCM
			ByteBuffer pcm = buf(320);
			for (int k = 0; k < 160; k++) { // a 400 Hz tone, 8 kHz 16-bit mono
				pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 400 * (s.audioSent * 160 + k) / 8000.0)));
			}
			s.audioSent++;
			return new Frame(0, head(AUDIO_CODEC_PCM, 2, sessions.size(), now / 1000, 320), pcm.array(), 0);
		}
		return null;
	}

	private static Frame videoFrame(boolean key, long time, int kbps, int fps, long due) {
		return videoFrame(key, time, kbps, fps, due, 1);
	}

	/** An H.264 access unit of the stream's size (kbps / fps): start code, NAL header, bytes made in code. */
	private static Frame videoFrame(boolean key, long time, int kbps, int fps, long due, int online) {
		byte[] nal = new byte[Math.max(16, kbps * 125 / Math.max(1, fps))];
		nal[3] = 1;
		nal[4] = (byte) (key ? 0x65 : 0x41);
		for (int k = 5; k < nal.length; k++) {
			nal[k] = (byte) (k * 7 + time);
		}
		return new Frame(0, head(VIDEO_CODEC_H264, key ? 1 : 0, online, time, nal.length), nal, due);
	}

	/** Frame header: short codec @0, byte flag @2, byte online @4, int size @8, int time (UTC s) @12. */
	private static byte[] head(int codec, int flag, int online, long time, int size) {
		return buf(16).putShort((short) codec).put((byte) flag).put((byte) 0).put((byte) online).putInt(8, size).putInt(12, (int) time)
				.array();
	}

	private static ByteBuffer buf(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] ints(int... v) {
		ByteBuffer b = buf(v.length * 4);
		for (int i : v) {
			b.putInt(i);
		}
		return b.array();
	}

	private static int le(byte[] b, int at) {
		return b.length >= at + 4 ? ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(at) : 0;
	}

	private static long lel(byte[] b, int at) {
		return b.length >= at + 8 ? ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getLong(at) : 0;
	}

	/** The UTC seconds of an STimeDay at b[at]. */
	private static long time(byte[] b, int at) {
		return b.length >= at + 8 ? new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(b, at, at + 8)).getTimeInMillis() / 1000 : 0;
	}

	private static byte[] field(String s, int n) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), n);
	}

	/** The UTF-8 text of len bytes from at, up to the first 0. */
	private static String text(byte[] b, int at, int len) {
		int end = at;
		while (end < at + len && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, at, Math.max(0, end - at), StandardCharsets.UTF_8);
	}
}
