package com.quavenia.anfang.callback;

import android.widget.TextView;

public interface ViewCallback {
	void onBindText(Object item, TextView view);
	void onUnbindText(Object item, TextView view);
	void onBind(Object item);
	void onBindFlag(Object item, boolean flag);
}
