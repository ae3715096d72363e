package com.quavenia.anfang.dto;

/**
 * One account a device is shared with, as deviceShare/shareUserList returns it: {sharedId, phone,
 * email, access}. access 1 or 2 is the level granted to that account.
 */
public class UserDto {
    private Integer sharedId;

    private String phone;

    private String email;

    private Integer access;

    public Integer getSharedId() {
        return sharedId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public Integer getAccess() {
        return access;
    }

    public void setAccess(Integer access) {
        this.access = access;
    }
}
