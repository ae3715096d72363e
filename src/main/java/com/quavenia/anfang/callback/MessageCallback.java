package com.quavenia.anfang.callback;

public interface MessageCallback {
	void onMessageExtra(int id, String type, String extra);
	void onMessage(int id, String type);
	void onMessageDetail(int id, String type, byte extra1, String extra2);
}
