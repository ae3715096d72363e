/*
 * Full product record whose field notes give the matching column names and types: ids, product
 * number and name, colour, price, remaining count, parameter text, goods type, image type and
 * name, spec, description, kind, colour value and image name. It nests ProKindColor, which holds a
 * colour id, product id and colour value, and keeps a list of those entries. Every field is
 * private with a plain getter and setter. The list is stored by reference, so the caller that
 * passes it in still shares it.
 */
package com.quavenia.anfang.bean;

import java.util.List;

public class ProductInfo {
    private int id;//    编号    ID，INT
    private int infoid;//商品类型ID   InfoID，INT
    private String prono;//商品编号 ProNO，VARCHAR(50)
    private String proname;//    商品名称    ProName，VARCHAR(50)
    /**
     * procolor is an int while procolorval is a String. The two are stored separately, and nothing
     * here keeps them consistent.
     */
    private int procolor;//    颜色    ProColor，INT
    /**
     * Price is a double; ProductBean stores it as a float, so values copied there may lose
     * precision.
     */
    private double proprice;//    商品价格    ProPrice
    private int proleftcnt;//        剩余数量    ProLeftCnt
    private String proparams;//        产品参数    ProParams，TEXT
    private int protype;//        货物类别    ProType  出售（1）、出租（2）、寄售（3）、中介（4）
    private String proImageType;//        产品图片类型    ProImageType  存放类型如gif，jpg，bmp，png等格式
    private String proImageName;//        产品图片名称    ProImageName
    private String prospec;//规格
    private String prodes;//商品描述
    private int prokind;//产品种类
    private String procolorval;
    /**
     * imgname and proImageName are separate fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    private String imgname;
    /**
     * Null until setKindColorList is called, so readers must check for null before iterating.
     */
    private List<ProKindColor> kindColorList;

    public String getProspec() {
        return prospec;
    }

    public void setProspec(String prospec) {
        this.prospec = prospec;
    }

    public String getProImageName() {
        return proImageName;
    }

    public void setProImageName(String proImageName) {
        this.proImageName = proImageName;
    }

    // I 编号
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // C 所属类型ID
    public int getInfoid() {
        return infoid;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public String getProno() {
        return prono;
    }

    public void setProno(String prono) {
        this.prono = prono;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public int getProcolor() {
        return procolor;
    }

    public void setProcolor(int procolor) {
        this.procolor = procolor;
    }

    public double getProprice() {
        return proprice;
    }

    public void setProprice(double proprice) {
        this.proprice = proprice;
    }

    public int getProleftcnt() {
        return proleftcnt;
    }

    public void setProleftcnt(int proleftcnt) {
        this.proleftcnt = proleftcnt;
    }

    public String getProparams() {
        return proparams;
    }

    public void setProparams(String proparams) {
        this.proparams = proparams;
    }

    public int getProtype() {
        return protype;
    }

    public void setProtype(int protype) {
        this.protype = protype;
    }

    public String getProImageType() {
        return proImageType;
    }

    public void setProImageType(String proImageType) {
        this.proImageType = proImageType;
    }

    public String getProdes() {
        return prodes;
    }

    public void setProdes(String prodes) {
        this.prodes = prodes;
    }

    public int getProkind() {
        return prokind;
    }

    public void setProkind(int prokind) {
        this.prokind = prokind;
    }

    public String getProcolorval() {
        return procolorval;
    }

    public void setProcolorval(String procolorval) {
        this.procolorval = procolorval;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    public List<ProKindColor> getKindColorList() {
        return kindColorList;
    }

    /**
     * Keeps the given list object itself, not a copy; later changes by the caller show up through
     * getKindColorList.
     */
    public void setKindColorList(List<ProKindColor> kindColorList) {
        this.kindColorList = kindColorList;
    }

    /**
     * Static nested class, so instances exist without a ProductInfo. Its proid is a String
     * although the outer id is an int.
     */
    public static class ProKindColor {
        private int procolorid;
        private String proid;
        private String procolorval;
        public int getProcolorid() {
            return procolorid;
        }

        public void setProcolorid(int procolorid) {
            this.procolorid = procolorid;
        }

        public String getProid() {
            return proid;
        }

        public void setProid(String proid) {
            this.proid = proid;
        }

        public String getProcolorval() {
            return procolorval;
        }

        public void setProcolorval(String procolorval) {
            this.procolorval = procolorval;
        }
    }
}
