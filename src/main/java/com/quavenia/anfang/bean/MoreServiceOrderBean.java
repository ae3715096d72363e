/*
 * Holder for one service order record: order number, user, device id, service and package ids and
 * names, quantity, unit and total price, status, creation time, image path, service type and
 * validity time. The column notes above the setters give each field's type letter, length and
 * meaning. All fields are private and set independently. Nothing derives totalprice from price and
 * cnt, so callers must set each one themselves.
 */
package com.quavenia.anfang.bean;

public class MoreServiceOrderBean {

    private int id;
    private String orderno;
    private int userid;
    /**
     * did is a String, matching the did field kept by CameraData.
     */
    private String did;
    private String serviceno;
    private int serviceid;
    private int mesgid;
    private String servicename;
    private String mesgname;
    private int cnt;
    /**
     * Not checked against price times cnt; with price 30 and cnt 2, totalprice still holds
     * whatever was set, not necessarily 60.
     */
    private int totalprice;
    /**
     * Status is a plain int; this class defines no named values for it.
     */
    private int status;
    /**
     * createtime and vilidetime are plain strings, so no date parsing or format check happens
     * here.
     */
    private String createtime;
    private int price;
    private String imgpath;
    /**
     * servicetype is an int here but a String in MoreServiceBean and MoreServiceDetailBean, so
     * values moved between them need converting.
     */
    private int servicetype;
    private String vilidetime;

    public String getVilidetime() {
        return vilidetime;
    }

    public void setVilidetime(String vilidetime) {
        this.vilidetime = vilidetime;
    }

    public int getServicetype() {
        return servicetype;
    }

    public void setServicetype(int servicetype) {
        this.servicetype = servicetype;
    }
    // C    0    10     ID   编号

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    // C    0    50    OrderNo   订单编号

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderno() {
        return orderno;
    }

    // C    0    10    UserID   用户标志

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }

    // C    0    20    DevID   布防设备ID

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    // C    0    50    ServiceNo 服务编号

    public void setServiceno(String serviceno) {
        this.serviceno = serviceno;
    }

    public String getServiceno() {
        return serviceno;
    }

    // C    10    ServiceID 服务编号
    public void setServiceid(int serviceid) {
        this.serviceid = serviceid;
    }

    public int getServiceid() {
        return serviceid;
    }

    // C    0    10    MesgID   购买套餐ID
    public int getMesgid() {
        return mesgid;
    }

    public void setMesgid(int mesgid) {
        this.mesgid = mesgid;
    }

    // C    0    50    ServiceName  服务名称

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getServicename() {
        return servicename;
    }

    // C    0    50    MesgName  套餐名称

    public void setMesgname(String mesgname) {
        this.mesgname = mesgname;
    }

    public String getMesgname() {
        return mesgname;
    }

    // N    10     CNT  数量

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getCnt() {
        return cnt;
    }

    // N    10     TotalPrice  总价

    public void setTotalprice(int totalprice) {
        this.totalprice = totalprice;
    }

    public int getTotalprice() {
        return totalprice;
    }

    // N    10     Status  状态

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    // C    0    10     CreateTime  订单时间

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;

    }

    // N    10     Price  价格

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    // C    0    10    ImgPath  图片路径

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgpath() {
        return imgpath;

    }
}
