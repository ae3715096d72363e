/*
 * Holder for a product's parameter sheet: brand, place of origin, year on sale, packing
 * specification, intended users, usage time and weight. All seven values are kept as strings. The
 * constructor sets all of them at once, and the setters can replace any one later. toString prints
 * every field by name with its value quoted.
 */
package com.quavenia.anfang.bean;

public class ParamBean {
    private String brand;       // 品牌
    private String place;       // 产地
    private String sellDate;    // 上市年份
    private String specifications;  // 包装规格
    private String usefor;         // 适用对象
    private String usetime;         // 使用时间
    /**
     * Weight is free text, so any unit travels inside the string rather than as a number.
     */
    private String weight;      // 重量

    /**
     * The argument order must match the field order; all seven are Strings, so a swapped pair
     * compiles without error and only shows up in the values read back.
     */
    public ParamBean(String brand, String place, String sellDate, String specifications, String usefor, String usetime,
                     String weight) {
        this.brand = brand;
        this.place = place;
        this.sellDate = sellDate;
        this.specifications = specifications;
        this.usefor = usefor;
        this.usetime = usetime;
        this.weight = weight;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSellDate() {
        return sellDate;
    }

    public void setSellDate(String sellDate) {
        this.sellDate = sellDate;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUsefor() {
        return usefor;
    }

    public void setUsefor(String usefor) {
        this.usefor = usefor;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ParamBean{" +
                "brand='" + brand + '\'' +
                ", place='" + place + '\'' +
                ", sellDate='" + sellDate + '\'' +
                ", specifications='" + specifications + '\'' +
                ", usefor='" + usefor + '\'' +
                ", usetime='" + usetime + '\'' +
                ", weight='" + weight + '\'' +
                '}';
    }
}
