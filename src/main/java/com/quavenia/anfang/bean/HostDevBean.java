/*
 * Extends the base connection record with per-device settings for a host: guard state, list
 * position, sharing and remote id, platform, recording path, image and light values, and an access
 * level. It also owns a list of ToastUtil.CameraInfo entries. Callers fill it with addCamera, read
 * it through getCamList and empty it with clearCamList. Platform has two getter/setter pairs that
 * differ only in letter case, and both pairs read and write the same field.
 */
package com.quavenia.anfang.bean;

import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HostDevBean extends CameraData {

    /**
     * guard starts at -1, unlike the other int settings, which start at 0.
     */
    public int guard = -1;
    public int flg_position;        //摄像头列表位置
    public int flg_show_menu = 0;       //0 首页显示菜单	1  子布防/撤防
    public boolean isShareDevice;
    public String remoteId;
    public String platform;
    public String filename;
    public String path;             // directory of the current recording

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * Private and declared after the accessors that use it; field order has no effect in Java.
	 */
	private boolean isCheck;
    public int quality = 0;
    public int ledmode = 0;
    public int light1 = 0;
    public int light2 = 0;
    public int light3 = 0;
    public int light4 = 0;
    public int phonestroetime = 0;
    public int devstoretime = 0;
    public int bps = 0;
    public int fps = 0;
    public int h = 0;
    public int s = 0;
    public int b = 0;
    public int c = 0;
    public int envmode = 0;
    public int led_temp = 0;
    public int power = 0;
    public boolean iswrongpwd = false;
    public String dev_type;
    public boolean isfisheye = false;
    public int shareDeviceId = 0;
    public int access = 0;  //1管理员权限  2普通权限 3游客权限

    public void setPlatForm(String platform) {
        this.platform = platform;
    }

    public String getPlatForm() {
        return this.platform;
    }

    /**
     * Only constructor that sets id; the other two leave it at 0 from the parent class.
     */
    public HostDevBean(int id,String name, String did, String pw, String dev_type) {
        super(did, pw, name);
        this.id=id;
        this.dev_type = dev_type;
    }

    public HostDevBean(String did, String pw, String name) {
        super(did, pw, name);
    }

    public HostDevBean(String did, String pw, String name, String dev_type,String remoteId) {
        super(did, pw, name);
        this.dev_type = dev_type;
        this.remoteId = remoteId;
    }

    @Override
    public String toString() {
        return "HostDevBean{" +
                "guard=" + guard +
                ", dev_type='" + dev_type + '\'' +
                ", flg_position=" + flg_position +
                ", online=" + online +
                '}';
    }

    public int getFlg_position() {
        return flg_position;
    }

    public void setFlg_position(int flg_position) {
        this.flg_position = flg_position;
    }

    /**
     * Created once per instance and returned as is by getCamList, so a caller that changes that
     * list changes this bean's list too.
     */
    public List<ToastUtil.CameraInfo> sCamerasList = new ArrayList<>();
    public void addCamera(ToastUtil.CameraInfo caminfo) {
        sCamerasList.add(caminfo);
    }

    public List<ToastUtil.CameraInfo> getCamList() {
        return sCamerasList;
    }

    public void clearCamList() {
        sCamerasList.clear();
    }


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
