package com.quavenia.anfang.callback;

import com.quavenia.anfang.util.ToastUtil.DeviceItem;

public interface ItemListener {

	public void onItemSelect(final DeviceItem p);

	public void onItemSelectFlag(final DeviceItem p, boolean flag);

	public void onItemRemove(final DeviceItem p);

	public void onItemRemoveFlag(final DeviceItem p, boolean flag);

}
