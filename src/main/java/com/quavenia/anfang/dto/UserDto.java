package com.quavenia.anfang.dto;

/**
 * A user a device is shared with (deviceShare/shareUserList): the share's id, the user's phone or
 * e-mail, and the access given (1 watch only, 2 watch and control).
 */
public class UserDto {
    private int sharedId;
    private String phone;
    private String email;
    private int access;

    public int getSharedId() {
        return sharedId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }
}
