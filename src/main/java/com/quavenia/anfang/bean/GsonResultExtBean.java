package com.quavenia.anfang.bean;

/**
 * The reply envelope of the paged lists (orders, service orders): GsonResultBean with "attr", the
 * paging mark the next page request sends back.
 */
public class GsonResultExtBean<T> extends GsonResultBean<T> {
    private String attr;

    public String getAttr() {
        return attr;
    }
}
