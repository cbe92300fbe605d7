// Stand-in for chanven CommonPullToRefresh's PtrFrameLayout: a FrameLayout around the list (its
// first child) that keeps the refresh and load-more state. No header is drawn and no pull gesture
// is tracked: autoRefresh() is the way a refresh starts. It calls the handler's onRefreshBegin at
// once unless a refresh is already running, which refreshComplete() ends. loadMore() calls the
// listener when load-more is enabled and no load is running, which loadMoreComplete ends; a list
// content also calls it when a scroll stops with its last item in view.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * With atOnce false the handler is called from a post instead of inside this call. Without a
     * handler there is nothing to refresh and the call is ignored.
     */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        refreshing = true;
        if (atOnce) {
            beginRefresh();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    beginRefresh();
                }
            });
        }
    }

    private void beginRefresh() {
        ptrHandler.onRefreshBegin(this);
    }

    public final void refreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && !scrollHooked && getContentView() instanceof AbsListView) {
            scrollHooked = true;
            ((AbsListView) getContentView()).setOnScrollListener(new AbsListView.OnScrollListener() {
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

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void loadMore() {
        if (!loadMoreEnable || loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadMoreListener.loadMore();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Ends the running load; hasMore becomes the new load-more setting.
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
    }
}
