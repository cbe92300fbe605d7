// Stand-in for chanven CommonPullToRefresh's PtrHandler: whether a refresh may start, and the
// start of a refresh.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
