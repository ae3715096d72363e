package com.quavenia.anfang.bean;

import java.util.List;

/**
 * The cart as cart/list returns it: the service lines and the product lines, each list under its
 * own key. Field names are the reply's keys.
 */
public class CartDataInfo {
    private List<ServiceData> servicedata;
    private List<ProData> prosdata;

    public List<ServiceData> getServicedata() {
        return servicedata;
    }

    public List<ProData> getProsdata() {
        return prosdata;
    }

    /**
     * A product in the cart. id is the cart line's id, pid the product's.
     */
    public static class ProData {
        private int id;
        private int pid;
        private String type;
        private String no;
        private String name;
        private int color;
        private double price;
        private int cnt;
        private String path;
        // 界面上的勾选状态, 不来自服务器
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getType() {
            return type;
        }

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public double getPrice() {
            return price;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public String getPath() {
            return path;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * An added-value service in the cart. id is the cart line's id; serid the service, mesgid its
     * package; addedservcietype "0" SMS, "1" voice, "2" cloud pictures, "3" cloud video.
     */
    public static class ServiceData {
        private int id;
        private int serid;
        private int mesgid;
        private String type;
        private String sername;
        private String addedservcietype;
        private String mesg;
        private String serviceno;
        private String vilidetime;
        private double price;
        private int pronum;
        private String imgname;
        private String did;
        // 界面上的勾选状态, 不来自服务器
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public int getSerid() {
            return serid;
        }

        public int getMesgid() {
            return mesgid;
        }

        public String getType() {
            return type;
        }

        public String getSername() {
            return sername;
        }

        public String getAddedservcietype() {
            return addedservcietype;
        }

        public String getMesg() {
            return mesg;
        }

        public String getServiceno() {
            return serviceno;
        }

        public String getVilidetime() {
            return vilidetime;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getPronum() {
            return pronum;
        }

        public void setPronum(int pronum) {
            this.pronum = pronum;
        }

        public String getImgname() {
            return imgname;
        }

        public String getDid() {
            return did;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
