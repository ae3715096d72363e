/*
 * Serializable summary of a product: id, type id, name, float price, kind and image path. The
 * no-argument constructor leaves every field at its default so setters can fill them one by one.
 * The six-argument constructor sets all of them at once.
 */
package com.quavenia.anfang.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
    private int id;
    private int infoid;
    private String proname;
    /**
     * Price is a float here while ProductInfo keeps it as a double, so copying from ProductInfo
     * can lose precision.
     */
    private float proprice;
    private int prokind;
    private String imgpath;

    public ProductBean() {
        // Explicit call to Object's constructor; it does nothing beyond the implicit call.
        super();
    }

    /**
     * Argument order matches field order; id, infoid and prokind are all ints, so swapping them
     * compiles without complaint.
     */
    public ProductBean(int id, int infoid, String proname, float proprice, int prokind,
                       String imgpath) {
        this.id = id;
        this.infoid = infoid;
        this.proname = proname;
        this.proprice = proprice;
        this.prokind = prokind;
        this.imgpath = imgpath;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    // I 编号
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    // C 商品类型ID
    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public int getInfoid() {
        return infoid;
    }

    // C 商品名称
    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getProname() {
        return proname;
    }

    public void setProprice(float proprice) {
        this.proprice = proprice;
    }

    public float getProprice() {
        return proprice;
    }

    public void setProkind(int prokind) {
        this.prokind = prokind;
    }

    public int getProkind() {
        return prokind;
    }

}
