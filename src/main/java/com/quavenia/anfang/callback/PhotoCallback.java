package com.quavenia.anfang.callback;

import com.quavenia.anfang.bean.YunPhotoBean;

public interface PhotoCallback {
	void onPhotoSelected(YunPhotoBean p);
}
