/*
 * Holds the device-sharing endpoints, each formed by appending a path to one base address.
 */
package com.quavenia.anfang.net;

public class ShareUrls {
	/**
	 * This field is declared before the constants because static fields are initialized in textual
	 * order. Declared after them, every URL would start with "null".
	 */
	private static String baseUrl = "https://user.vendor.example/devMan";
    public static final String shareUrl = baseUrl + "/deviceShare/v2/share.html";
    public static final String unshareUrl = baseUrl + "/deviceShare/unshare.html";
    public static final String shareUserListUrl = baseUrl + "/deviceShare/shareUserList.html";
    public static final String updateAccessUrl = baseUrl + "/deviceShare/updateaccess.html";
    public static final String signUrl = baseUrl + "/deviceShare/getSign.html";
    public static final String shareByQrcodeUrl = baseUrl + "/deviceShare/v2/shareByQrcode.html";
}
