/*
 * Carries one notification entry with an id, a time string, the sensor and device names, and the
 * message text.
 */
package com.quavenia.anfang.bean;

public class YunNotifyBean {
    private String id;
    private String time;
    private String sensorname;
    private String devname;
    private String mesg;

    /**
     * This is the only constructor, so every instance starts with all five values; the setters can
     * replace each one later, and no value is checked for null.
     */
    public YunNotifyBean(String id, String time,String sensorname, String devname, String mesg) {
        this.id=id;
        this.time = time;
        this.sensorname = sensorname;
        this.devname = devname;
        this.mesg = mesg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSensorname() {
        return sensorname;
    }

    public void setSensorname(String sensorname) {
        this.sensorname = sensorname;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getMesg() {
        return mesg;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }
}
