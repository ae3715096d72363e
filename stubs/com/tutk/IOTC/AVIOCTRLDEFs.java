// Stand-in for the TUTK SDK's ioctrl definitions (vendor-modified, not served): the request
// structs the app builds and the records it parses, as little-endian byte layouts;
// com.quavenia.devicesim reads the same layouts.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AVIOCTRLDEFs {

	public static final int IOTYPE_USER_IPCAM_GETENVIRONMENT_REQ = 866;

	private static ByteBuffer buf(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Two ints: the 8-byte shape of most requests. */
	private static byte[] ints(int a, int b) {
		return buf(8).putInt(a).putInt(b).array();
	}

	private static byte[] ints(int a, int b, int c, int d) {
		return buf(16).putInt(a).putInt(b).putInt(c).putInt(d).array();
	}

	/** An int and a byte, zero-padded to 8. */
	private static byte[] intByte(int a, byte b) {
		return buf(8).putInt(a).put(b).array();
	}

	/** The text's UTF-8 bytes in a zero-padded field of n bytes. */
	private static byte[] field(String s, int n) {
		return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8), n);
	}

	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return intByte(channel, quality);
		}
	}

	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			return intByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return intByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlGetEnvironmentReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetIrcutReq {
		public static byte[] createBuff(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetHLledReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetRecordConfigReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetVideoConfReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlGetHWStateReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlGetCameraNameReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity) {
			return ints(channel, sensitivity);
		}
	}

	public static class SMsgAVIoctrlSetRecordReq {
		public static byte[] parseContent(int channel, int recordType) {
			return ints(channel, recordType);
		}
	}

	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			return ints(storage, 0);
		}
	}

	/** 0 reboots, 1 resets to factory settings. */
	public static class SMsgAVIoctrlSetResetReq {
		public static byte[] parseContent(int type) {
			return ints(type, 0);
		}
	}

	public static class SMsgAVIoctrlSetShotdownDelayTimeReq {
		public static byte[] parseContent(int time, int reserved) {
			return ints(time, reserved);
		}
	}

	/** -1 leaves a value unchanged. */
	public static class SMsgAVIoctrlSetVolumeReq {
		public static byte[] parseContent(int first, int second) {
			return ints(first, second);
		}
	}

	public static class SMsgAVIoctrlSetIrcutReq {
		public static byte[] createBuff(int mic, int speaker) {
			return ints(mic, speaker);
		}
	}

	public static class SMsgAVIoctrlSetRecordConfigReq {
		public static byte[] parseContent(int value) {
			return ints(value, 0);
		}
	}

	public static class SMsgAVIoctrlSetLampReq {
		public static byte[] parseContent(int fps, int kbps) {
			return ints(fps, kbps);
		}
	}

	/** Four LEDs; -1 leaves one unchanged. */
	public static class SMsgAVIoctrlSetHLledReq {
		public static byte[] parseContent(int a, int b, int c, int d) {
			return ints(a, b, c, d);
		}
	}

	/** Hue, saturation, brightness, contrast. */
	public static class SMsgAVIoctrlSetVideoEffectReq {
		public static byte[] parseContent(int hue, int saturation, int brightness, int contrast) {
			return ints(hue, saturation, brightness, contrast);
		}
	}

	public static class SMsgAVIoctrlSetOpenSmogReq {
		public static byte[] createBuff(int index) {
			return ints(index, 0);
		}
	}

	/** old[32], new[32] */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPwd, String newPwd) {
			return buf(64).put(field(oldPwd, 32)).put(field(newPwd, 32)).array();
		}
	}

	/** name[32] */
	public static class SNeoCamRenameReq {
		public static byte[] parseContent(byte[] name) {
			return Arrays.copyOf(name, 32);
		}
	}

	/** op (0 start, 1 cancel), link[256], md5[64], version[32] */
	public static class SMsgAVIoctrlUpgradeReq {
		public static byte[] createbuffer(int op, String link, String md5, String version) {
			return buf(356).putInt(op).put(field(link, 256)).put(field(md5, 64)).put(field(version, 32)).array();
		}
	}

	/** cbSize, isSupport, gmtDiff, zone[256], UTC seconds (8), dst */
	public static class SMsgAVIoctrlTimeZoneExt {
		public static byte[] parseContent(int cbSize, int isSupport, int gmtDiff, byte[] zone, long utcSeconds, int dst) {
			return buf(280).putInt(cbSize).putInt(isSupport).putInt(gmtDiff).put(Arrays.copyOf(zone, 256))
					.putLong(utcSeconds).putInt(dst).array();
		}
	}

	/** ch, start STimeDay, end STimeDay, event type, status, 2 padding */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseConent(int channel, long startMillis, long endMillis, byte type, byte status) {
			return buf(24).putInt(channel).put(STimeDay.of(startMillis)).put(STimeDay.of(endMillis)).put(type).put(status).array();
		}
	}

	/** ch, command (0 pause, 1 stop, 6 seek, 16 start), param, time[8], 4 padding */
	public static class SMsgAVIoctrlPlayRecord {
		public static byte[] parseContent(int channel, int command, int param, byte[] time) {
			return buf(24).putInt(channel).putInt(command).putInt(param).put(Arrays.copyOf(time, 8)).array();
		}
	}

	/** kind (0 video, 1 picture), time[8] */
	public static class SIoctrlDownloadFileReq {
		public static byte[] createBuff(int kind, byte[] utctime) {
			return buf(12).putInt(kind).put(Arrays.copyOf(utctime, 8)).array();
		}
	}

	public static class SIoctrlStopDownloadFileReq {
		public static byte[] createBuff(int index) {
			return ints(index, 0);
		}
	}

	/** A UTC time of day in 8 bytes: short year, month (1-12), day, weekday, hour, minute, second. */
	public static class STimeDay {
		private final byte[] bytes;

		public STimeDay(byte[] data) {
			bytes = Arrays.copyOf(data, 8);
		}

		public STimeDay(long utcMillis) {
			this(of(utcMillis));
		}

		static byte[] of(long millis) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(millis);
			return buf(8).putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
					.put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) c.get(Calendar.DAY_OF_WEEK))
					.put((byte) c.get(Calendar.HOUR_OF_DAY)).put((byte) c.get(Calendar.MINUTE))
					.put((byte) c.get(Calendar.SECOND)).array();
		}

		public long getTimeInMillis() {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(Packet.byteArrayToShort_Little(bytes, 0), bytes[2] - 1, bytes[3], bytes[5], bytes[6], bytes[7]);
			return c.getTimeInMillis();
		}

		public byte[] toByteArray() {
			return bytes.clone();
		}

		public String getLocalTime() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getTimeInMillis()));
		}

		public String getLocalTime2(long millis) {
			return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
		}
	}

	/** One event record: utctime[8], event, status, reserved[2]; the rest is kept by the app. */
	public static class SAvEvent {
		public byte[] utctime = new byte[8];
		public byte event;
		public byte status;
		public byte[] reserved = new byte[2];
		public int size;
		public int totalSize;
		public int currentSize;
		public int dstatus;
		public int localfileindex;
		public String thumbpath = "";

		public SAvEvent(byte[] data) {
			System.arraycopy(data, 0, utctime, 0, 8);
			event = data[8];
			status = data[9];
			System.arraycopy(data, 10, reserved, 0, 2);
		}

		public static int getTotalSize() {
			return 12;
		}
	}

	/** ssid[32], a mode byte, enctype, signal, status */
	public static class SWifiAp {
		public byte[] ssid = new byte[32];
		public byte enctype;
		public byte signal;
		public byte status;

		public static int getTotalSize() {
			return 36;
		}
	}
}
