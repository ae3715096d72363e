/*
 * Describes a live-stream entry in one of two shapes, chosen by the constructor: an anchor entry
 * with nickname, viewer count and push address, or a device-side room with alarm, room type, name
 * and number. Both constructors fill only url and zhiBoState; fields the chosen constructor skips
 * stay null, or 0 for lookNumber.
 */
package com.quavenia.anfang.bean;

public class ZhiboBean {
    //主播
    private String url;
    private String nickName;
    private int lookNumber;
    private String push_url;
    //设备端
    private String rootType;
    private String roomName;
    private String roomNumber;
    private String alarm;
    /**
     * Public as well as exposed through a getter and setter, so code can change it directly
     * without calling setZhiBoState.
     */
    public String zhiBoState;

    /**
     * Device-side shape: six Strings with alarm first and url second, so swapping those two
     * arguments still compiles.
     */
    public ZhiboBean(String alarm, String url, String rootType, String roomName, String roomNumber, String zhiBoState) {
        this.alarm = alarm;
        this.url = url;
        this.rootType = rootType;
        this.roomName = roomName;
        this.roomNumber = roomNumber;
        this.zhiBoState = zhiBoState;
    }

    /**
     * Anchor shape: url comes first here, and the int third argument keeps this overload distinct
     * from the six-String one.
     */
    public ZhiboBean(String url, String nickName, int lookNumber, String push_url,String zhiBoState) {
        this.lookNumber = lookNumber;
        this.url = url;
        this.nickName = nickName;
        this.push_url = push_url;
        this.zhiBoState = zhiBoState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(int lookNumber) {
        this.lookNumber = lookNumber;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    /**
     * Reads and writes the rootType field under the property name RoomType.
     */
    public String getRoomType() {
        return rootType;
    }

    public void setRoomType(String rootType) {
        this.rootType = rootType;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getZhiBoState() {
        return zhiBoState;
    }

    public void setZhiBoState(String zhiBoState) {
        this.zhiBoState = zhiBoState;
    }
}
