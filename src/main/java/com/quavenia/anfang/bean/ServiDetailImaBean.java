package com.quavenia.anfang.bean;

/**
 * A picture of a service's detail page, as service/detailimgs returns it. imgType "5" is the
 * banner picture, "6" a detail picture.
 */
public class ServiDetailImaBean {
    private String imgPath;
    private String imgType;

    public String getImgPath() {
        return imgPath;
    }

    public String getImgType() {
        return imgType;
    }
}
