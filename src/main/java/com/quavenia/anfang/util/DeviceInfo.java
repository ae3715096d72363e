/*
 * Holds one device's uid, ip address, port, raw data bytes and online flag, all as public fields.
 */
package com.quavenia.anfang.util;

public class DeviceInfo{
	public String uid;
	public String ip;
	public int port;
	public byte[] data;
	public boolean online;
	
	public DeviceInfo(){}
	
	/**
	 * Keeps the array reference it is given, so later changes to the caller's array show up here;
	 * online is not set and stays false until setOnline is called.
	 */
	public DeviceInfo(String uid,String ip,byte[] data,int port){
		this.uid=uid;
		this.ip=ip;
		this.port=port;
		this.data=data;
	}
	public String getUid() {
		return uid;
	}
	public String getIp() {
		return ip;
	}
	public byte[] getData() {
		return data;
	}
	public boolean isOnline(){
		return online;
	}
	public void setOnline(boolean online){
		this.online = online;
	}
	/**
	 * Prints only uid, ip and port, leaving out data and online.
	 */
	@Override
	public String toString(){
		return "uid:"+uid+"   "+"ip:"+ip+"   "+"port:"+port;
	}
}
