// Stand-in for chanven CommonPullToRefresh's OnLoadMoreListener: asked to load the next page.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
