/*
 * Serializable device entry; the LAN search fills only uid, leaving name and type at their
 * defaults.
 */
package com.ixrelor.ipcam.lib.stream;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String uid = "";
    public String name = "";
    public int type = 0;
}
