package com.quavenia.anfang.bean;

/**
 * One product line of an order, as order/list returns it. Lines of the same order share orderno.
 * orderstate: "0" unpaid, "1"/"2" waiting for shipment, "3" delivered, "4"/"5" received.
 */
public class OrderBean {
    private int id;
    private String orderno;
    private String orderstate;
    private double orderprice;
    private String proid;
    private String proname;
    private String procolor;
    private double proprice;
    private int pronum;
    private String path;

    public int getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public String getProid() {
        return proid;
    }

    public String getProname() {
        return proname;
    }

    public String getProcolor() {
        return procolor;
    }

    public double getProprice() {
        return proprice;
    }

    public int getPronum() {
        return pronum;
    }

    public String getPath() {
        return path;
    }
}
