package com.quavenia.anfang.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quavenia.anfang.bean.SensorBaseBean;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Toasts, the text of the fixed-size byte fields that devices send, and the device protocol: the
 * payloads of the requests the screens send (ioctrl codes in the callers) and the records parsed
 * from the replies. All ints are little-endian, 4 bytes; texts are UTF-8, zero-padded to their
 * field (cut at the field size).
 */
public class ToastUtil {

    /** Shows a short toast; from any thread (it is posted to the main thread). */
    public static void show(final Context ctx, final String text) {
        if (ctx == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The text of a fixed-size field: UTF-8 up to the first 0 byte (the whole array when there
     * is none), trimmed. Null gives "".
     */
    public static String bytesToString(byte[] b) {
        if (b == null) {
            return "";
        }
        int end = 0;
        while (end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, 0, end, StandardCharsets.UTF_8).trim();
    }

    /** Upper-case hex, two digits a byte ({0x01, 0xAB} gives "01AB"). */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte v : b) {
            sb.append(String.format("%02X", v & 0xff));
        }
        return sb.toString();
    }

    static void putInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >>> 8);
        buf[offset + 2] = (byte) (value >>> 16);
        buf[offset + 3] = (byte) (value >>> 24);
    }

    static void putLong(byte[] buf, int offset, long value) {
        putInt(buf, offset, (int) value);
        putInt(buf, offset + 4, (int) (value >>> 32));
    }

    /** Copies src into buf at offset, at most size bytes; the rest of the field stays 0. */
    static void putBytes(byte[] buf, int offset, byte[] src, int size) {
        if (src != null) {
            System.arraycopy(src, 0, buf, offset, Math.min(src.length, size));
        }
    }

    static byte[] field(byte[] data, int offset, int size) {
        byte[] b = new byte[size];
        System.arraycopy(data, offset, b, 0, size);
        return b;
    }

    // ---- values ----

    /** PTZ controls: the first byte of PtzRequest, and the codes P2pManager.sendPtzCommand takes. */
    public enum PtzCommand {
        IOCTRL_PTZ_STOP(0), IOCTRL_PTZ_UP(1), IOCTRL_PTZ_DOWN(2), IOCTRL_PTZ_LEFT(3), IOCTRL_PTZ_RIGHT(6),
        IOCTRL_PTZ_LEFT_RIGHT(7), IOCTRL_PTZ_UP_DOWN(8), IOCTRL_PTZ_SET_POINT(9), IOCTRL_PTZ_GOTO_POINT(10);

        private final int value;

        PtzCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The stream a start request asks for: the first (main, HD) or the second (sub, SD). */
    public enum StreamType {
        STREAM_FIRST(1), STREAM_SECOND(2);

        private final int value;

        StreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a started stream carries: video, video and audio, or audio. */
    public enum SioType {
        SIO_TYPE_VIDEO(1), SIO_TYPE_ALL(2), SIO_TYPE_AUDIO(3);

        private final int value;

        SioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The codec of the talk-back audio the app sends (SpeakStartRequest). */
    public enum AudioCodec {
        CODECID_A_G711_A(138);

        private final int value;

        AudioCodec(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // ---- requests ----

    /** Login (ioctrl 16): pw[32], the password bytes zero-padded. */
    public static class PasswordEncoder {
        public static byte[] encode(byte[] password) {
            byte[] buf = new byte[32];
            putBytes(buf, 0, password, 32);
            return buf;
        }
    }

    /**
     * A request that carries one int (a channel, a mode, a command), 8 bytes: int value, 4 zero
     * bytes. Start/stop listen (4/5), stop video (3), talk stop (7), lists and queries.
     */
    public static class PayloadBuilder {
        public static byte[] build(int value) {
            byte[] buf = new byte[8];
            putInt(buf, 0, value);
            return buf;
        }
    }

    /** Start video (ioctrl 1), 12 bytes: int stream (StreamType), int sioType (SioType), int channel. */
    public static class VideoStartReq {
        public static byte[] create(int stream, int sioType, int channel) {
            byte[] buf = new byte[12];
            putInt(buf, 0, stream);
            putInt(buf, 4, sioType);
            putInt(buf, 8, channel);
            return buf;
        }
    }

    /** Talk-back start (ioctrl 6), 12 bytes: int channel, int codec (AudioCodec), int frame size. */
    public static class SpeakStartRequest {
        public static byte[] build(int channel, int codec, int frameSize) {
            byte[] buf = new byte[12];
            putInt(buf, 0, channel);
            putInt(buf, 4, codec);
            putInt(buf, 8, frameSize);
            return buf;
        }
    }

    /**
     * Stream parameters of a host's camera (0x51A), 8 ints: type, channel, stream, quality,
     * frame rate, bit rate (kbps), audio mode, gop.
     */
    public static class StreamRequest {
        public static byte[] build(int type, int channel, int stream, int quality, int frameRate,
                                   int bitRate, int audioMode, int gop) {
            byte[] buf = new byte[32];
            int[] values = {type, channel, stream, quality, frameRate, bitRate, audioMode, gop};
            for (int i = 0; i < values.length; i++) {
                putInt(buf, i * 4, values[i]);
            }
            return buf;
        }
    }

    /**
     * PTZ of a host's camera (0x51C), 8 bytes: control (PtzCommand), speed, point, limit, aux 0,
     * channel, 2 zero bytes.
     */
    public static class PtzRequest {
        public static byte[] build(int channel, int control, int speed, int point, int limit) {
            return new byte[] {(byte) control, (byte) speed, (byte) point, (byte) limit, 0, (byte) channel, 0, 0};
        }
    }

    /** Flip a host's camera (0x522), 8 bytes: int channel, int mode (1 up-down, 2 left-right). */
    public static class FlipRequest {
        public static byte[] build(int channel, int mode) {
            byte[] buf = new byte[8];
            putInt(buf, 0, channel);
            putInt(buf, 4, mode);
            return buf;
        }
    }

    /** A camera channel's password (1281, 0x51E), 36 bytes: int channel, pw[32]. */
    public static class PasswordRequest {
        public static byte[] build(int channel, byte[] password) {
            byte[] buf = new byte[36];
            putInt(buf, 0, channel);
            putBytes(buf, 4, password, 32);
            return buf;
        }
    }

    /** A camera channel's name (1105, 0x8124), 36 bytes: int channel, name[32]. */
    public static class CameraNameRequest {
        public static byte[] build(byte[] name, int channel) {
            byte[] buf = new byte[36];
            putInt(buf, 0, channel);
            putBytes(buf, 4, name, 32);
            return buf;
        }
    }

    /** The host's name (1031): name[32]. */
    public static final NameEncoder nameEncoder = new NameEncoder();

    public static class NameEncoder {
        public byte[] encode(byte[] name) {
            byte[] buf = new byte[32];
            putBytes(buf, 0, name, 32);
            return buf;
        }
    }

    /** Change the device password (1125): old[32], new[32]. */
    public static final PasswordChange passwordChange = new PasswordChange();

    public static class PasswordChange {
        public byte[] encode(byte[] oldPassword, byte[] newPassword) {
            byte[] buf = new byte[64];
            putBytes(buf, 0, oldPassword, 32);
            putBytes(buf, 32, newPassword, 32);
            return buf;
        }
    }

    /** Push names of a host (1310), 192 bytes: command[64], nameA[64], nameB[64]. */
    public static final PushEncoder pushEncoder = new PushEncoder();

    public static class PushEncoder {
        public byte[] encode(byte[] command, byte[] nameA, byte[] nameB) {
            byte[] buf = new byte[192];
            putBytes(buf, 0, command, 64);
            putBytes(buf, 64, nameA, 64);
            putBytes(buf, 128, nameB, 64);
            return buf;
        }
    }

    /**
     * A sensor request with one value (switch 33060, delete 33062, alarm delay 1582), 16 bytes:
     * id[12], int value.
     */
    public static class SensorCommand {
        public static byte[] build(byte[] sensorId, int value) {
            byte[] buf = new byte[16];
            putBytes(buf, 0, sensorId, 12);
            putInt(buf, 12, value);
            return buf;
        }
    }

    /** A sensor's name (33058), 48 bytes: id[12], name[32], int sensitivity. */
    public static class SensorNameRequest {
        public static byte[] build(byte[] sensorId, byte[] name, int sensitivity) {
            byte[] buf = new byte[48];
            putBytes(buf, 0, sensorId, 12);
            putBytes(buf, 12, name, 32);
            putInt(buf, 44, sensitivity);
            return buf;
        }
    }

    /** A sensor's link to a camera channel (33120), 20 bytes: id[12], int index, int value. */
    public static class PirSwitchRequest {
        public static byte[] build(byte[] sensorId, int index, int value) {
            byte[] buf = new byte[20];
            putBytes(buf, 0, sensorId, 12);
            putInt(buf, 12, index);
            putInt(buf, 16, value);
            return buf;
        }
    }

    /** A sensor's timer entry (1580), 32 bytes: id[12], the DeviceItem's 20 bytes. */
    public static final TimerEncoder timerEncoder = new TimerEncoder();

    public static class TimerEncoder {
        public byte[] encode(byte[] sensorId, DeviceItem item) {
            byte[] buf = new byte[12 + DeviceItem.getSize()];
            putBytes(buf, 0, sensorId, 12);
            System.arraycopy(item.toBytes(), 0, buf, 12, DeviceItem.getSize());
            return buf;
        }
    }

    /**
     * The recording settings (1111), 348 bytes: int channel, int mode (0 off, 1 always, 2 by
     * schedule), int quality, week[336] (7 days of 48 half-hour slots).
     */
    public static class RecordSetCommand {
        public static byte[] build(int channel, int mode, int quality, byte[] week) {
            byte[] buf = new byte[348];
            putInt(buf, 0, channel);
            putInt(buf, 4, mode);
            putInt(buf, 8, quality);
            putBytes(buf, 12, week, 336);
            return buf;
        }
    }

    /** The days of a month that hold recordings (1287), 16 bytes: int type, int year, int month (1-12), int channel. */
    public static class DayRecordPacket {
        public static byte[] build(int type, int year, int month, int channel) {
            byte[] buf = new byte[16];
            putInt(buf, 0, type);
            putInt(buf, 4, year);
            putInt(buf, 8, month);
            putInt(buf, 12, channel);
            return buf;
        }
    }

    /** A point in time as it goes into a request: 8 bytes, the milliseconds since the epoch (a long). */
    public static class MillisTime {
        public final long millis;

        public MillisTime(long millis) {
            this.millis = millis;
        }
    }

    /** The records of a time range (1113), 24 bytes: int channel, long start ms, long end ms, int type. */
    public static class DayQueryPacket {
        public static byte[] build(int channel, MillisTime start, MillisTime end, int type) {
            byte[] buf = new byte[24];
            putInt(buf, 0, channel);
            putLong(buf, 4, start.millis);
            putLong(buf, 12, end.millis);
            putInt(buf, 20, type);
            return buf;
        }
    }

    /** Download of the record that starts at a time (1584), 12 bytes: int channel, long ms. */
    public static class RecordPlayPacket {
        public static byte[] build(int channel, MillisTime time) {
            byte[] buf = new byte[12];
            putInt(buf, 0, channel);
            putLong(buf, 4, time.millis);
            return buf;
        }
    }

    // ---- records from replies ----

    /** A camera of a host (reply 1096: int n, then n records), 92 bytes. */
    public static class CameraInfo {
        /** @0 */
        public int channel;
        /** @4, 20 bytes */
        public byte[] ip;
        /** @24, 32 bytes */
        public byte[] camId;
        /** @56, 32 bytes */
        public byte[] name;
        /** @88, then 3 zero bytes: 0 offline, 1 online */
        public byte status;

        public CameraInfo(byte[] data) {
            channel = ByteUtils.readInt(data, 0);
            ip = field(data, 4, 20);
            camId = field(data, 24, 32);
            name = field(data, 56, 32);
            status = data[88];
        }

        public static int size() {
            return 92;
        }
    }

    /**
     * A sensor of a host (33057: int n, then n records; and the per-type lists 1040 to 1080),
     * 116 bytes in the order of SensorBaseBean: id[12], name[32], int type, int signal,
     * int battery, int switch, int linkCamera, int camPreset, linkSocket[20], int socketActivated,
     * linkAlarm[20], int sensitivity.
     */
    public static class SocketBean extends SensorBaseBean {
        public SocketBean() {
        }

        public SocketBean(byte[] data) {
            szDevID = field(data, 0, 12);
            szDevName = field(data, 12, 32);
            setType(ByteUtils.readInt(data, 44));
            Signal = ByteUtils.readInt(data, 48);
            Battery = ByteUtils.readInt(data, 52);
            SensorSwitch = ByteUtils.readInt(data, 56);
            LinkCamera = ByteUtils.readInt(data, 60);
            CamPreset = ByteUtils.readInt(data, 64);
            LinkSocket = field(data, 68, 20);
            SocketActivated = ByteUtils.readInt(data, 88);
            LinkAlarm = field(data, 92, 20);
            sensitivity = ByteUtils.readInt(data, 112);
        }

        public static int size() {
            return 116;
        }
    }

    /**
     * A sensor's timer entry (reply 1579: int n, then n entries; sent in 1580), 20 bytes: int id,
     * int time (seconds into the day when repeat names days, else seconds since the epoch),
     * repeat[7] (one byte a day), byte stateChar ('1' on, '0' off), int enabled (the action:
     * 1 on, 0 off).
     */
    public static class DeviceItem implements Serializable {
        public int id;
        public int time;
        public byte[] repeat = new byte[7];
        public byte stateChar;
        public int enabled;

        public DeviceItem(byte[] data) {
            id = ByteUtils.readInt(data, 0);
            time = ByteUtils.readInt(data, 4);
            repeat = field(data, 8, 7);
            stateChar = data[15];
            enabled = ByteUtils.readInt(data, 16);
        }

        public static int getSize() {
            return 20;
        }

        byte[] toBytes() {
            byte[] buf = new byte[20];
            putInt(buf, 0, id);
            putInt(buf, 4, time);
            putBytes(buf, 8, repeat, 7);
            buf[15] = stateChar;
            putInt(buf, 16, enabled);
            return buf;
        }
    }

    /** A recording on the SD card (reply 1120 after its 12-byte header), 8 bytes: int time (UTC seconds), byte type (0 alarm, else plan), 3 zero bytes. */
    public static class RecordFile {
        public int time;
        public byte type;

        public RecordFile(byte[] data) {
            time = ByteUtils.readInt(data, 0);
            type = data[4];
        }

        public static int size() {
            return 8;
        }
    }

    /**
     * An event of a host, 80 bytes: int time (UTC seconds), int channel, int sensorType,
     * byte eventType, byte status, 2 zero bytes, title[32], source[32].
     */
    public static class EventRecord {
        public int time;
        public int channel;
        public int sensorType;
        public byte eventType;
        public byte status;
        public byte[] title;
        public byte[] source;

        public EventRecord(byte[] data) {
            time = ByteUtils.readInt(data, 0);
            channel = ByteUtils.readInt(data, 4);
            sensorType = ByteUtils.readInt(data, 8);
            eventType = data[12];
            status = data[13];
            title = field(data, 16, 32);
            source = field(data, 48, 32);
        }

        public static int size() {
            return 80;
        }
    }

    /** A sensor's link to one camera channel (reply 33123: id[12], int n @12, then n times short index, short enable from @16). */
    public static class PirSetting {
        private short index;
        private short enable;

        public PirSetting(short index, short enable) {
            this.index = index;
            this.enable = enable;
        }

        public short getIndex() {
            return index;
        }

        public short getEnable() {
            return enable;
        }

        public void setEnable(short enable) {
            this.enable = enable;
        }
    }
}
