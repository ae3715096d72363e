/*
 * Base record for a device connection: id, channel, did, pw, display name and online value, plus
 * five int connection-state codes numbered 0 to 4.
 */
package com.quavenia.anfang.bean;

public class CameraData {

    public static final int DEV_DISCONNECT = 0;
    public static final int DEV_CONNECTING = 1;
    public static final int DEV_CONNECTED = 2;
    public static final int DEV_PWD_WRONG = 3;
    public static final int DEV_VERIFY_PWD = 4;

    public int ch = 0;
    public int id;
    public String did = "";
    public String pw = "";
    public String name = "";
    public int online = 0;

    /**
     * Sets only did, pw and name; ch and online start at 0 and id stays 0 until a subclass sets
     * it.
     */
    public CameraData(String did, String pw, String name) {
        this.did = did;
        this.pw = pw;
        this.name = name;
    }
}
