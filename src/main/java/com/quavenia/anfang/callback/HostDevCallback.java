package com.quavenia.anfang.callback;

import android.view.View;
import android.widget.ImageButton;

import com.quavenia.anfang.bean.HostDevBean;

public interface HostDevCallback {

	public void onStringEvent(final String result, int i);

	public void onViewPairClick(View view2, View view3, String result, int i);

	public void onDevButtonClick(int caseType, ImageButton imageButton, HostDevBean hdb);

}
