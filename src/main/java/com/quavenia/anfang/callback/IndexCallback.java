package com.quavenia.anfang.callback;

public interface IndexCallback {
	void onIndexSelected(int index);
	void onIndexChanged(int index);
}
