/*
 * Holds a product's technical spec sheet as six strings: net weight, resolution, memory, power
 * use, wireless security and operating system or platform. Values are stored exactly as passed, so
 * units and formatting live inside the strings themselves.
 */
package com.quavenia.anfang.bean;

public class SpecBean {
    private String net_weight;          // 净重
    private String resolution;          // 分辨率
    private String memory;              // 内存
    private String power_waste;           // 功耗
    private String wireless_security;           // 无线安全
    private String os_platform;         // 操作系统/平台

    /**
     * All six parameters are Strings in field order. Swapping two compiles silently and only shows
     * up in the values read back.
     */
    public SpecBean(String net_weight, String resolution, String memory, String power_waste,
                    String wireless_security, String os_platform) {
        this.net_weight = net_weight;
        this.resolution = resolution;
        this.memory = memory;
        this.power_waste = power_waste;
        this.wireless_security = wireless_security;
        this.os_platform = os_platform;
    }

    public String getNet_weight() {
        return net_weight;
    }

    /**
     * Setters overwrite without checks, so an empty or null string is kept as is.
     */
    public void setNet_weight(String net_weight) {
        this.net_weight = net_weight;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getPower_waste() {
        return power_waste;
    }

    public void setPower_waste(String power_waste) {
        this.power_waste = power_waste;
    }

    public String getWireless_security() {
        return wireless_security;
    }

    public void setWireless_security(String wireless_security) {
        this.wireless_security = wireless_security;
    }

    public String getOs_platform() {
        return os_platform;
    }

    public void setOs_platform(String os_platform) {
        this.os_platform = os_platform;
    }

    @Override
    public String toString() {
        return "SpecBean{" +
                "net_weight='" + net_weight + '\'' +
                ", resolution='" + resolution + '\'' +
                ", memory='" + memory + '\'' +
                ", power_waste='" + power_waste + '\'' +
                ", wireless_security='" + wireless_security + '\'' +
                ", os_platform='" + os_platform + '\'' +
                '}';
    }
}
