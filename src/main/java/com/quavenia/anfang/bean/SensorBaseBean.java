/*
 * Holds one sensor's settings in public fields, several of them fixed-size byte arrays: a 12-byte
 * device id, a 32-byte name, int signal, battery, switch, camera-link and preset values, two
 * 20-byte link-state arrays, a socket flag and sensitivity. The accessors read and replace those
 * same public fields. Setters store arrays by reference without copying or length checks. toString
 * prints the byte arrays element by element.
 */
package com.quavenia.anfang.bean;

import java.util.Arrays;

/**
 * 传感器设置信息数据结构
 */
public class SensorBaseBean {
    /**
     * The only private field; it can be reached just through getType and setType.
     */
    private int type;
    /**
     * Preallocated to 12 zero bytes. setSzDevID replaces the array itself, so passing a different
     * length changes the size every reader then sees.
     */
    public byte[] szDevID = new byte[12];       // 12 设备ID
    /**
     * Preallocated to 32 zero bytes; the same replace-by-reference rule applies through
     * setSzDevName.
     */
    public byte[] szDevName = new byte[32];     // 32 设备名称
    /** 信号 */
    public int Signal;
    /** 电池 */
    public int Battery;
    /** 是否启动传感器设备 */
    public int SensorSwitch;
    /** 是否联动摄像头  0 否  1 是*/
    public int LinkCamera;
    /** 联动摄像头是否预置位 */
    public int CamPreset;
    /** 联动插座状态 */
    public byte[] LinkSocket = new byte[20];
    /** 是否联动插座 */
    public int SocketActivated;
    /** 连接报警器状态 */
    public byte[] LinkAlarm = new byte[20];
    /** 灵敏度 */
    public int sensitivity;

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getSzDevID() {
        return szDevID;
    }

    /**
     * Stores the caller's array itself, so later writes by the caller change this bean's id.
     */
    public void setSzDevID(byte[] szDevID) {
        this.szDevID = szDevID;
    }

    public byte[] getSzDevName() {
        return szDevName;
    }

    public void setSzDevName(byte[] szDevName) {
        this.szDevName = szDevName;
    }

    public int getSignal() {
        return Signal;
    }

    public void setSignal(int signal) {
        Signal = signal;
    }

    public int getBattery() {
        return Battery;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public int getSensorSwitch() {
        return SensorSwitch;
    }

    public void setSensorSwitch(int sensorSwitch) {
        SensorSwitch = sensorSwitch;
    }

    public int getLinkCamera() {
        return LinkCamera;
    }

    public void setLinkCamera(int linkCamera) {
        LinkCamera = linkCamera;
    }

    public int getCamPreset() {
        return CamPreset;
    }

    public void setCamPreset(int camPreset) {
        CamPreset = camPreset;
    }

    /**
     * Returns the live array; writing into it changes this bean's LinkSocket, which starts as 20
     * zero bytes.
     */
    public byte[] getLinkSocket() {
        return LinkSocket;
    }

    public void setLinkSocket(byte[] linkSocket) {
        LinkSocket = linkSocket;
    }

    public int getSocketActivated() {
        return SocketActivated;
    }

    public void setSocketActivated(int socketActivated) {
        SocketActivated = socketActivated;
    }

    /**
     * Returns the live 20-byte array, so edits by the caller change this bean's LinkAlarm.
     */
    public byte[] getLinkAlarm() {
        return LinkAlarm;
    }

    public void setLinkAlarm(byte[] linkAlarm) {
        LinkAlarm = linkAlarm;
    }

    @Override
    public String toString() {
        return "SensorBaseBean{" +
                "type=" + type +
                ", szDevID=" + Arrays.toString(szDevID) +
                ", szDevName=" + Arrays.toString(szDevName) +
                ", Signal=" + Signal +
                ", Battery=" + Battery +
                ", SensorSwitch=" + SensorSwitch +
                ", LinkCamera=" + LinkCamera +
                ", CamPreset=" + CamPreset +
                ", LinkSocket=" + Arrays.toString(LinkSocket) +
                ", SocketActivated=" + SocketActivated +
                ", LinkAlarm=" + Arrays.toString(LinkAlarm) +
                ", sensitivity=" + sensitivity +
                '}';
    }
}
