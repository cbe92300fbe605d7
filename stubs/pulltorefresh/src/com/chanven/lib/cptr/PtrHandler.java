// Stand-in for chanven CommonPullToRefresh's PtrHandler: told of the start of a refresh.
package com.chanven.lib.cptr;

public interface PtrHandler {

    void onRefreshBegin(PtrFrameLayout frame);
}
