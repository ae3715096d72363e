package com.quavenia.anfang.callback;

public interface StatusCallback {
	void onStatusEvent(int id, String name);
	void onStatusDetail(int id, String desc);
	void onStatusName(String channel);
	void onStatusCode(int chnid);
}
