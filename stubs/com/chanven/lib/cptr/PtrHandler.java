// Stand-in for cube-ptr's refresh handler (chanven cptr is not served): the app's answer to "may I refresh?" and "refresh now".
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
