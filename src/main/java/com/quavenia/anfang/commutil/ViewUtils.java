package com.quavenia.anfang.commutil;

import android.view.View;

public class ViewUtils {
	
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
	
}
