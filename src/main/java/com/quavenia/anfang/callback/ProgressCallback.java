package com.quavenia.anfang.callback;

public interface ProgressCallback {
	void onProgress(String type, int p0, int p1);
}
