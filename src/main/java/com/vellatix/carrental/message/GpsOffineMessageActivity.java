/*
 * Shows a paged, searchable list of GPS offline messages held in mDataList. init sets up the
 * toolbar, the adapter, the stored search history and the pull-to-refresh layout, then starts a
 * refresh. Each refresh or load-more calls fetchData off the UI thread, and fetchData hands the
 * response to finishDataFetch on the UI thread, which merges the page and advances mPageNumber.
 * mPageNumber and mSearchFilter are set on the UI thread and read by the background request, so
 * the page must be reset before a refresh fetches. Search keywords are stored as one joined string
 * under the "search_gps_keyword" preference.
 */
package com.vellatix.carrental.message;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetGPSRemoveMessageResponse;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 车辆消息列表
 *
 */
@EActivity(R.layout.activity_gps_offine_message)
public class GpsOffineMessageActivity extends BaseActivity implements SearchView.SearchViewListener {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.search_view)
    SearchView mSearchView;

    /**
     * Next page to request, starting at 1. It is reset to 1 before each refresh and raised by one
     * only after a page with a non-null message list arrives.
     */
    int mPageNumber = 1;
    /**
     * Page count from the last successful response, compared with mPageNumber to decide whether
     * load-more stays enabled.
     */
    int mTotalPage = 0;
    String mSearchFilter = "";
    final int mPageSize = 10;
    private List<String> searchOld = new ArrayList<>();
    /**
     * Copy of the stored joined keyword string; saveSearchkeyword appends new keywords after it.
     */
    private String sp_keyword;
    /**
     * Rows shown by mListAdapter. Only finishDataFetch and onCancelSearch change it, and both run
     * on the UI thread.
     */
    private List<GetGPSRemoveMessageResponse.DataBean.MessageBean> mDataList = new ArrayList<>();

    @ViewById(R.id.message_title)
    TextView message_title;

    /**
     * 初始化一些东西
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        message_title.setText("GPS离线消息");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsOffineMessageActivity.this.setResult(Activity.RESULT_OK);
                GpsOffineMessageActivity.this.finish();
            }
        });

        mListView.setAdapter(mListAdapter);
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mSearchView.setSearchViewListener(this);

        // The 150 ms post runs after init returns, so the refresh handler set below is already in
        // place when autoRefresh fires it.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 must be set before fetchData reads mPageNumber on its background thread.
                mPageNumber = 1;
                fetchData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // No reset here: the previous finishDataFetch already advanced mPageNumber, so
                // this requests the following page.
                fetchData(false);
            }
        });
    }

    /**
     * 获取GPS离线消息列表
     */
    @Background
    void fetchData(boolean doRefresh) {
        GetGPSRemoveMessageResponse response = mRestClient.getOfflineListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        // Called from the background thread, but its @UiThread annotation makes it run on the UI
        // thread, where views and mDataList may be touched.
        finishDataFetch(response, doRefresh);
    }

    @UiThread
    void finishDataFetch(GetGPSRemoveMessageResponse response, boolean doRefresh) {
        // The spinner is stopped before the error check, so a failed request still ends the
        // refresh or load-more.
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data.message != null) {
                if (doRefresh) {
                    // A refresh replaces the list; a load-more appends to it.
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.data.message);
                mListAdapter.notifyDataSetChanged();

                // Example: page 2 of 3 arrives, 2 >= 3 is false, so load-more stays on and
                // mPageNumber becomes 3. When page 3 arrives, 3 >= 3 turns load-more off.
                final boolean hasMoreData = !(mPageNumber >= mTotalPage);
                mRefreshLayout.setLoadMoreEnable(hasMoreData);
                mPageNumber += 1;
            }
            // Reached only when no error is reported, so a failed request leaves the empty view as
            // it was.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取搜索词
     */
    private void getsearchwords() {
        sp_keyword = SpUtil.getinfo(this, "search_gps_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            // History is one string of keywords joined by Consts.REGEX, with the newest appended
            // last. With more than four entries, only the last four are written back, in order,
            // and sp_keyword holds them. For example, a,b,c,d,e becomes b,c,d,e. This run still
            // loads every entry into searchOld.
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword);
            }
            // Every entry, including those trimmed from storage above, goes into searchOld once;
            // repeated entries are skipped.
            for (int i = 0; i < split.length; i++) {
                if (!searchOld.contains(split[i])) {
                    searchOld.add(split[i]);
                }
            }
        }
    }
    /**
     * list适配类
     */
    BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled. A new row is inflated and its TextViews cached in a ViewHolder
            // only when no old row is offered.
            if (convertView == null) {
                convertView = View.inflate(GpsOffineMessageActivity.this, R.layout.gps_offine_item_message, null);
                holder = new ViewHolder();
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetGPSRemoveMessageResponse.DataBean.MessageBean offlineBean = mDataList.get(position);
            holder.createTime.setText(offlineBean.event_time);
            holder.tvMessageContent.setText(offlineBean.content);
            return convertView;
        }

    };

    @Override
    public void onSearch(String text) {
        // mSearchFilter is set first because saveSearchkeyword reads it, and the refresh that
        // follows sends it with page 1.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * 保存搜索词的方法
     */
    private void saveSearchkeyword(String text) {
        // A keyword is stored only if it is non-empty, has no space and is not already in
        // searchOld.
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                SpUtil.saveinfo(this, "search_gps_keyword", text);
            } else {
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword + Consts.REGEX + text);
            }
            // sp_keyword keeps what is stored, so a later new keyword is appended after this one.
            sp_keyword = SpUtil.getinfo(this, "search_gps_keyword", "");
        }
        // Runs after the check above, so that check sees searchOld before the current filter is
        // added to the list shown by SearchView.
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }
    }

    @Override
    public void onCancelSearch() {
        // Clearing right away hides the filtered rows before the unfiltered refresh returns.
        // autoRefresh then runs the handler, which requests page 1 with an empty filter.
        mDataList.clear();
        mListAdapter.notifyDataSetChanged();
        mSearchFilter = "";
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }

    static class ViewHolder {
        TextView createTime;
        TextView tvMessageContent;
    }
}
