// Stand-in for chanven CommonPullToRefresh's PtrDefaultHandler: a refresh may start when the
// content cannot scroll further up.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
