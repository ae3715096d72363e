package com.quavenia.anfang.bean;

/**
 * A delivery address, as receipt/list returns it. isDefault is 0 for the default address, 1 for
 * the others.
 */
public class AddressBean {
    private int id;
    private String province;
    private String city;
    private String county;
    private String address;
    private String zipcode;
    private int isDefault;
    private String receiptName;
    private String receiptPhone;

    public AddressBean(String province, String city, String county, String address, String zipcode,
                       int isDefault, String receiptName, String receiptPhone) {
        this.province = province;
        this.city = city;
        this.county = county;
        this.address = address;
        this.zipcode = zipcode;
        this.isDefault = isDefault;
        this.receiptName = receiptName;
        this.receiptPhone = receiptPhone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * 省市区, as the region picker shows them.
     */
    public String getShengAddress() {
        return province + city + county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public String getReceiptPhone() {
        return receiptPhone;
    }

    public void setReceiptPhone(String receiptPhone) {
        this.receiptPhone = receiptPhone;
    }
}
