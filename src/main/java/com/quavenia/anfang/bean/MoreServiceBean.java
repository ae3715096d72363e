/*
 * Holder for one service entry in a list: numeric id, service number, name, mark, description,
 * left count, image path and service type. Every field is private and is reached only through
 * plain getters and setters. Implementing Serializable lets the whole object, with its string and
 * int fields, go through Java serialization.
 */
package com.quavenia.anfang.bean;

import java.io.Serializable;

public class MoreServiceBean implements Serializable {
    private int id;
    private String serviceno;
    private String name;
    private String mark;
    private String des;
    private int left;
    private String imgpath;
    /**
     * servicetype is a String here, while MoreServiceOrderBean keeps it as an int, so values
     * copied between them need converting.
     */
    private String servicetype;

    //标志，标志是哪个网点服务
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    //服务器标志
    public void setServiceno(String serviceno) {
        this.serviceno = serviceno;
    }
    public String getServiceno() {
        return serviceno;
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

    //服务器的图片路径
    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
    public String getImgpath() {
        return imgpath;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }
}
