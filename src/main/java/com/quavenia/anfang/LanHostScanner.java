package com.quavenia.anfang;

import android.util.Log;

import com.quavenia.anfang.util.DeviceInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.Iterator;

class LanHostScanner {


    MulticastSocket multicastSocket;
    InetAddress broadcastAddress;
    DatagramSocket socket;

    /**
     * Failures are only printed, leaving the later fields null; sendRequest then fails inside its
     * own catch, and the receive loop stops on its first pass.
     */
    public LanHostScanner() {
        try {
            multicastSocket = new MulticastSocket(18523);
            broadcastAddress = InetAddress.getByName(System.getProperty("anfang.lan", "255.255.255.255"));
            // Requests are sent and replies read on this one socket, so only replies addressed to
            // its local port are received.
            socket = new DatagramSocket();
        } catch (Exception e) {
            System.out.println("*****lanSend初始化失败*****" + e.toString());
        }
    }


    /**
     * Each call starts another thread reading from the same socket.
     */
    void startListening() {
        try {
            new Thread(new ReceiveLoop()).start();
        } catch (Exception e) {
            System.out.println("*****加入组播失败*****");
        }
    }

    class ReceiveLoop implements Runnable {
        public ReceiveLoop() {
        }

        @Override
        public void run() {
            byte[] respData;
            byte[] startCodeData = new byte[2];
            int startCode;

            // Exits only when the socket is missing or closed; an error on one packet is printed
            // and the loop continues.
            while (true) {
                try {
                    // A fresh 52-byte buffer for each packet: longer datagrams are cut to 52
                    // bytes, and shorter ones leave the rest of the buffer zero.
                    DatagramPacket packet = new DatagramPacket(new byte[52], 52);

                    socket.receive(packet);
                    respData = packet.getData();
                    if (respData.length <= 0) {
                        Log.i("aaaa", "resp data error");
                        continue;
                    }
                    System.arraycopy(respData, 0, startCodeData, 0, 2);
                    startCode = decodeStartCode(startCodeData);
                    System.out.println("startcode:" + startCode);

                    if (startCode != 18521)
                        continue;
                    // Bytes 40 to 51 are the MAC; the search stops at the first listed device
                    // whose getData() holds the same bytes.
                    byte[] mac = Arrays.copyOfRange(respData, 40, 52);
                    System.out.println("mac:" + mac);

                    boolean contains = false;
                    Iterator iter = AddHostActivity.deviceList.iterator();
                    while (iter.hasNext()) {
                        DeviceInfo device = (DeviceInfo) iter.next();
                        contains = Arrays.equals(device.getData(), mac);
                        if (contains) {
                            break;
                        }
                    }

                    if (!contains) {
                        // The IP is taken from bytes 4 to 19 and the cid from bytes 20 to 39,
                        // decoded with the platform charset; trim also strips zero-byte padding,
                        // since it removes every character at or below a space.
                        String ip = new String(Arrays.copyOfRange(respData, 4, 20)).trim();
                        String cid = new String(Arrays.copyOfRange(respData, 20, 40)).trim();
                        DeviceInfo device = new DeviceInfo(cid, ip, mac, 0);
                        device.setOnline(AddHostActivity.containsDid(device.getUid()));
                        AddHostActivity.deviceList.add(device);
                        Log.i("aaaa", "ip:" + ip.trim() + "--cid:" + cid.trim());
                    }


                } catch (Exception e) {
                    // No receive timeout is set, so receive blocks; closing the socket from
                    // another thread makes it throw, and this check then ends the loop.
                    System.out.println("线程出错 " + e);
                    if (socket == null || socket.isClosed()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes each byte as two lowercase hex digits and a space, e.g. 0x59, 0x48, 1, 1 gives "59 48
     * 01 01 "; null or empty input gives null.
     */
    public static String toHex(byte[] data) {

        StringBuilder sb = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
            sb.append(" ");
        }
        return sb.toString();
    }

    void sendRequest() {
        try {
            // The message is 18521 little-endian in bytes 0 and 1, followed by 1 and 1, i.e. 59 48
            // 01 01.
            byte[] msg = shortToBytes(18521);
            msg[2] = 1;
            msg[3] = 1;
            DatagramPacket packet = new DatagramPacket(msg, msg.length, broadcastAddress, 18523);
            System.out.println(toHex(msg));
            socket.send(packet);
            System.out.println("*****已发送请求*****");

        } catch (Exception e) {
            System.out.println("*****查找出错*****");
        }

    }

    /**
     * Reads data[0] as the low byte and data[1] as the high byte, e.g. 0x59, 0x48 gives 0x4859 =
     * 18521; any length other than 2 gives 0.
     */
    public static int decodeStartCode(byte[] data) {

        if (data.length == 2) {
            int startcode = 0;
            startcode = ((data[1] & 0xff) << 8
                    | (data[0] & 0xff));
            return startcode;
        }
        return 0;
    }

    /**
     * Puts the low 16 bits of n into bytes 0 and 1, little-endian, and leaves bytes 2 and 3 zero
     * for the caller; higher bits are dropped, e.g. 65537 gives 01 00 00 00.
     */
    public static byte[] shortToBytes(int n) {
        byte[] b = new byte[4];
        b[1] = (byte) ((n >>> 8) & 0xff);
        b[0] = (byte) ((n >>> 0) & 0xff);
        return b;
    }

}
