package com.quavenia.anfang.bean;

/**
 * The cloud server's reply envelope: {"status":"0", "error":"...", "data":...}. The status is a
 * string ("0" ok, negative codes for errors); data is read as T through a TypeToken.
 */
public class GsonResultBean<T> {
    private String status;
    private String error;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
