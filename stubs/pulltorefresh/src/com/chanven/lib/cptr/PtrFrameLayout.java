// Stand-in for chanven CommonPullToRefresh's PtrFrameLayout: a FrameLayout around the list (its
// first child) that keeps the refresh and load-more state. No header is drawn and no pull gesture
// is tracked: autoRefresh() is the way a refresh starts. It calls the handler's onRefreshBegin at
// once unless a refresh is already running, which refreshComplete() ends. A list content's scroll
// that stops with its last item in view calls the load-more listener when load-more is enabled
// and no load is running, which loadMoreComplete ends.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean scrollHooked;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * atOnce only concerns the header's animation, which the stand-in does not draw. Without a
     * handler there is nothing to refresh and the call is ignored.
     */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        refreshing = true;
        ptrHandler.onRefreshBegin(this);
    }

    public final void refreshComplete() {
        refreshing = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && !scrollHooked && getChildAt(0) instanceof AbsListView) {
            scrollHooked = true;
            ((AbsListView) getChildAt(0)).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    private void loadMore() {
        if (!loadMoreEnable || loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadMoreListener.loadMore();
    }

    /**
     * Ends the running load; hasMore becomes the new load-more setting.
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
    }
}
