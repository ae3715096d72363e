package com.quavenia.anfang.bean;

/**
 * A product colour: its id and its name.
 */
public class ColorBean {
    private String id;
    private String color;

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }
}
