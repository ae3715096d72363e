/*
 * Parses one fixed-size camera entry from a raw byte record. Bytes 0 to 19 hold the IP text, 20 to
 * 51 the camera id text and 52 to 55 the port, decoded with the ToastUtil and ByteUtils helpers.
 * After construction, only isAdded can change.
 */
package com.quavenia.anfang.bean;

import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;

public class ScamraListBean {
    private String IP;
    private String camID;
    private int port;
    private boolean isAdded;

    /**
     * The input must hold at least 56 bytes; a shorter array makes System.arraycopy throw
     * IndexOutOfBoundsException, and bytes past 56 are ignored.
     */
    public ScamraListBean(byte[] bytes) {
        byte[] ip = new byte[20];
        byte[] camId = new byte[32];
        byte[] port = new byte[4];
        System.arraycopy(bytes, 0, ip, 0, ip.length);
        System.arraycopy(bytes, 20, camId, 0, camId.length);
        System.arraycopy(bytes, 20 + 32, port, 0, port.length);
        IP = ToastUtil.bytesToString(ip);
        this.camID = ToastUtil.bytesToString(camId);
        this.port = ByteUtils.toInt(port);
    }

    public int getPort() {
        return port;
    }


    public String getIP() {
        return IP;
    }

    public String getCamID() {
        return camID;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    @Override
    public String toString() {
        return "ScamraListBean{" + "IP='" + IP + '\''
                + ", camID='" + camID + '\''
                + ", port='" + port + '\''
                + '}';
    }
}
