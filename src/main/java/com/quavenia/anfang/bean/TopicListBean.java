/*
 * Holds one posted topic as a serializable record: its text, the origin address, a
 * longitude/latitude pair kept as strings, like and share counters, platform, creation time as a
 * string, the creator's numeric id and a list of attached images. The accessor names lowercase
 * every word after the first (getTopiccontent, getZancnt) while the fields use camel case
 * (topicContent, zanCnt), so code that binds by field name and code that binds by getter name see
 * different keys. Apart from the post data it carries a display flag, isFirst, which only setFirst
 * changes.
 */
package com.quavenia.anfang.bean;

import java.io.Serializable;
import java.util.List;

public class TopicListBean implements Serializable {

    private int id;
    private String topicContent;
    private String ipAddr;
    private String longitude;
    private String latitude;
    private int zanCnt;
    private int shareCnt;
    private String platform;
    private String createTm;
    private int createPerson;
    /**
     * Serializing this object also serializes this list, so both the List implementation and every
     * Images element must be Serializable; Images is declared so.
     */
    private List<Images> imgs;

    /**
     * Defaults to false until setFirst is called; because the accessors are isFirst and setFirst,
     * the bean property name is first, not isFirst.
     */
    private boolean isFirst;


    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTopiccontent(String topiccontent) {
        this.topicContent = topiccontent;
    }

    public String getTopiccontent() {
        return topicContent;
    }

    public void setIpaddr(String ipaddr) {
        this.ipAddr = ipaddr;
    }

    public String getIpaddr() {
        return ipAddr;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setZancnt(int zancnt) {
        this.zanCnt = zancnt;
    }

    public int getZancnt() {
        return zanCnt;
    }

    public void setSharecnt(int sharecnt) {
        this.shareCnt = sharecnt;
    }

    public int getSharecnt() {
        return shareCnt;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCreatetm(String createtm) {
        this.createTm = createtm;
    }

    public String getCreatetm() {
        return createTm;
    }

    public void setCreateperson(int createperson) {
        this.createPerson = createperson;
    }

    public int getCreateperson() {
        return createPerson;
    }

    public void setImgs(List<Images> imgs) {
        this.imgs = imgs;
    }

    public List<Images> getImgs() {
        return imgs;
    }

    /**
     * One image attached to a topic; all four fields are strings, imgSort included, so sorting by
     * it compares text and "10" comes before "2".
     */
    public static class Images implements Serializable {
        private String id;
        private String contentType;
        private String imgUrl;
        private String imgSort;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgSort() {
            return imgSort;
        }

        public void setImgSort(String imgSort) {
            this.imgSort = imgSort;
        }
    }

}
