package com.quavenia.anfang.dto;

/**
 * One alarm phone of the account: {id, pushPhone, state}; state 0 means alarms are not
 * pushed to the number, any other value that they are.
 */
public class UserPushPhone {
    private Integer id;

    private String pushPhone;

    private Integer state;

    public Integer getId() {
        return id;
    }

    public String getPushPhone() {
        return pushPhone;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
