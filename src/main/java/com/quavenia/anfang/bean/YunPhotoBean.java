package com.quavenia.anfang.bean;

/**
 * One file in cloud storage, as alioss/getfiles lists it: its time, its size in bytes (as text)
 * and its object key.
 */
public class YunPhotoBean {
    private String time;
    private String fileSize;
    private String key;

    public YunPhotoBean(String time, String fileSize, String key) {
        this.time = time;
        this.fileSize = fileSize;
        this.key = key;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getKey() {
        return key;
    }
}
