/*
 * Holder for one package option of a service. It carries the service's id, name, mark, description
 * and left count, plus the package id, package text, validity period, int price and service type.
 * A boolean isCheck flag is public and is also wrapped by isCheck and setIsCheck, so both paths
 * reach the same value. Unlike MoreServiceBean, this class is not Serializable.
 */
package com.quavenia.anfang.bean;

public class MoreServiceDetailBean {
    private int id;
    private String name;    //套餐名称
    private String mark;
    private String des;     //描述
    private int left;
    private int mesgid;     //套餐id
    private String mesg;    //套餐信息
    private String vilidetime;      //有效期
    /**
     * Price is a whole int here, whereas ProductBean keeps price as a float and ProductInfo as a
     * double.
     */
    private int price;      //价格
    private String servicetype;
    /**
     * Starts false. Direct writes and setIsCheck change the same field, so either path is seen by
     * the other.
     */
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    //标志，标志是哪个网点服务
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    //服务器的名字
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    //服务器的商标
    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    //服务器的简介
    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    //服务器的状态
    public void setLeft(int left) {
        this.left = left;
    }

    public int getLeft() {
        return left;
    }

    //套餐id
    public void setMesgid(int mesgid) {

        this.mesgid = mesgid;
    }

    public int getMesgid() {
        return mesgid;
    }

    //套餐信息
    public void setMesg(String mesg) {

        this.mesg = mesg;
    }

    public String getMesg() {
        return mesg;
    }

    //套餐有效期
    public void setVilidetime(String vilidetime) {
        this.vilidetime = vilidetime;
    }

    public String getVilidetime() {
        return vilidetime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        // Stored as given with no check; the String here differs from the int servicetype in
        // MoreServiceOrderBean.
        this.servicetype = servicetype;
    }
}
