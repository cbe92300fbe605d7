package com.vellatix.carrental.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView，加载时底部显示"正在加载..."。<br>
 * Once a load starts no other starts until onLoadComplete is called.
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private OnLoadMore mLoadMore;
    private boolean mLoading = false;
    private TextView mFooterText;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The footer row stays in the list; hiding its text collapses it to zero height.
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setText("正在加载...");
        mFooterText.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mFooterText.setPadding(padding, padding, padding, padding);
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not selectable, so a tap on it never reaches the item click listener.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore loadMore) {
        mLoadMore = loadMore;
    }

    /**
     * 加载结束（成功或失败）后调用，隐藏底部提示。
     */
    public void onLoadComplete() {
        mLoading = false;
        mFooterText.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || mLoading || mLoadMore == null) {
            return;
        }
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // Only a list with rows, scrolled so that its last data row is in view (the hidden footer
        // has no height, so it may not count as visible).
        if (dataCount > 0 && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
            mLoading = true;
            mFooterText.setVisibility(View.VISIBLE);
            mLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
