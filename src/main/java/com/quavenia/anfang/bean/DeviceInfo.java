/*
 * Mutable record for one device entry: database id, identifiers, view account and password, status
 * text, channel index, a Bitmap snapshot and connection fields. Two constructors fill the
 * descriptive fields. The shorter one leaves DBID at 0 and Snapshot null.
 */
package com.quavenia.anfang.bean;

import android.graphics.Bitmap;

public class DeviceInfo {
    public long DBID;
    public String UUID;
    public String NickName;
    public String UID;
    public String View_Account;
    public String Password;
    public String Status;
    public int ChannelIndex;
    public Bitmap Snapshot;

    public boolean Online;
    public int connect_count = 0;

    public int Mode;
    public boolean ChangePassword = false;


    /**
     * Leaves every field at its Java default: Online false, connect_count 0 and every reference
     * null.
     */
    public DeviceInfo() {

    }

    public DeviceInfo(long DBID, String uuid, String nickname,
                      String strid, String viewaccount, String pass, String status, int channelidx, Bitmap pic) {

        this.DBID = DBID;
        this.UUID = uuid;
        this.NickName = nickname;
        this.UID = strid;
        this.View_Account = viewaccount;
        this.Password = pass;
        this.Status = status;
        this.ChannelIndex = channelidx;
        this.Snapshot = pic;
        // New entries always start offline, whatever the status text says; Status and Online are
        // separate fields.
        this.Online = false;
    }

    public DeviceInfo(String uuid, String nickname,
                      String strid, String viewaccount, String pass, String status, int channelidx) {
        this.UUID = uuid;
        this.NickName = nickname;
        this.UID = strid;
        this.View_Account = viewaccount;
        this.Password = pass;
        this.Status = status;
        this.ChannelIndex = channelidx;
        this.Online = false;
    }
}
