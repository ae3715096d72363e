package com.quavenia.anfang.bean;

import java.io.Serializable;

/**
 * One line of an order being placed: a product (type "0") or an added-value service (type "1").
 * Handed to the order screen in a Bundle, so it is Serializable.
 */
public class ShopCarBean implements Serializable {
    private String type;        // "0" 商品, "1" 服务
    // 商品
    private int pid;
    private String name;
    private int color;          // 颜色id, -1 时显示 colorName
    private String colorName;
    private String cnt;         // 商品数量
    private double price;
    private String path;        // 图片地址
    // 服务
    private int serid;
    private int mesgid;
    private String sername;
    private String serverType;  // "0" 短信, "1" 语音, "2" 云图片, "3" 云录像
    private String mesg;
    private String serviceno;
    private String vilidetime;
    private String pronum;      // 服务数量
    private String did;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSerid() {
        return serid;
    }

    public void setSerid(int serid) {
        this.serid = serid;
    }

    public void setMesgid(int mesgid) {
        this.mesgid = mesgid;
    }

    public String getSername() {
        return sername;
    }

    public void setSername(String sername) {
        this.sername = sername;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getMesg() {
        return mesg;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public void setServiceno(String serviceno) {
        this.serviceno = serviceno;
    }

    public String getVilidetime() {
        return vilidetime;
    }

    public void setVilidetime(String vilidetime) {
        this.vilidetime = vilidetime;
    }

    public String getPronum() {
        return pronum;
    }

    public void setPronum(String pronum) {
        this.pronum = pronum;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
