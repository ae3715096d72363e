package com.quavenia.anfang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One life-circle topic as the server's topic list gives it (gson field names), with its pictures
 * and replies. Serializable, as screens hand it on in intents.
 */
public class CircleListBean implements Serializable {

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
    private String createPersonName;
    private int zanId;
    private int followState;
    private int imgType;
    private List<Images> imgs;
    private List<Replys> replys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getZanCnt() {
        return zanCnt;
    }

    public void setZanCnt(int zanCnt) {
        this.zanCnt = zanCnt;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    public void setSharecnt(int sharecnt) {
        this.shareCnt = sharecnt;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    public int getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(int createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public int getZanId() {
        return zanId;
    }

    public void setZanId(int zanId) {
        this.zanId = zanId;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public List<Images> getImgs() {
        return imgs;
    }

    public void setImgs(List<Images> imgs) {
        this.imgs = imgs;
    }

    public List<Replys> getReplys() {
        return replys;
    }

    public void setReplys(List<Replys> replys) {
        this.replys = replys;
    }

    /**
     * A picture of a topic: its address relative to the forum host, and its content type ("1" a
     * picture).
     */
    public static class Images implements Serializable {
        private String id;
        private String contentType;
        private String imgUrl;

        public Images(String imgUrl, String contentType) {
            this.imgUrl = imgUrl;
            this.contentType = contentType;
        }

        public String getId() {
            return id;
        }

        public String getContentType() {
            return contentType;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * A reply under a topic; toPerson 0 when it answers no one in particular.
     */
    public static class Replys implements Serializable {
        private int id;
        private int createPerson;
        private String createPersonName;
        private int toPerson;
        private String toPersonName;
        private String replyContent;
        private String createTm;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCreatePerson() {
            return createPerson;
        }

        public void setCreatePerson(int createPerson) {
            this.createPerson = createPerson;
        }

        public String getCreatePersonName() {
            return createPersonName;
        }

        public void setCreatePersonName(String createPersonName) {
            this.createPersonName = createPersonName;
        }

        public int getToPerson() {
            return toPerson;
        }

        public void setToPerson(int toPerson) {
            this.toPerson = toPerson;
        }

        public String getToPersonName() {
            return toPersonName;
        }

        public void setToPersonName(String toPersonName) {
            this.toPersonName = toPersonName;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getCreateTm() {
            return createTm;
        }

        public void setCreateTm(String createTm) {
            this.createTm = createTm;
        }
    }
}
