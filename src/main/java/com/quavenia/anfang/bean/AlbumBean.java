package com.quavenia.anfang.bean;

import android.graphics.Bitmap;

/**
 * One picture or clip of the album (a local file, or a device event / record being fetched):
 * its name, path, time (ms since the epoch), the camera's name, a video thumbnail, and
 * isCheckOrVisi, the row's check box: -1 hidden, 1 checked, 2 shown unchecked.
 */
public class AlbumBean {
    private String name;
    private String path;
    private long time;
    private String camName;
    private Bitmap bitmap;
    private int isCheckOrVisi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCamName(String camName) {
        this.camName = camName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIsCheckOrVisi() {
        return isCheckOrVisi;
    }

    public void setIsCheckOrVisi(int isCheckOrVisi) {
        this.isCheckOrVisi = isCheckOrVisi;
    }
}
