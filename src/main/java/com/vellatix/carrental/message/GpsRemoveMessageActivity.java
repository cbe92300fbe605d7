/*
 * Shows one of seven paged, searchable message lists, chosen by the integer "messageType" in the
 * starting Intent's extras. init reads that type, sets up the toolbar, adapter, search history and
 * pull-to-refresh, and starts a refresh. The refresh and load-more handlers both switch on
 * messageType to pick one background method. Each method calls a different REST endpoint, and all
 * of them hand their response to the shared finishDataFetch on the UI thread. That method merges
 * the page into mDataList and advances mPageNumber, which the next request reads. Search keywords
 * share the "search_gps_keyword" preference with GpsOffineMessageActivity, so history typed in
 * either screen appears in both.
 */
package com.vellatix.carrental.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
public class GpsRemoveMessageActivity extends BaseActivity implements SearchView.SearchViewListener {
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
     * Next page to request, starting at 1. It is reset before each refresh and raised by one after
     * each page whose message list is non-null.
     */
    int mPageNumber = 1;
    /**
     * Page count from the last successful response, used to decide whether load-more stays
     * enabled.
     */
    int mTotalPage = 0;
    String mSearchFilter = "";
    final int mPageSize = 10;
    private List<String> searchOld = new ArrayList<>();
    private String sp_keyword;
    /**
     * Rows for whichever messageType is shown; only UI-thread code changes it.
     */
    private List<GetGPSRemoveMessageResponse.DataBean.MessageBean> mDataList = new ArrayList<>();

    @ViewById(R.id.message_title)
    TextView message_title;
    /**
     * List type from the Intent, 0 to 6. It picks both the title and the endpoint used by every
     * refresh and load-more.
     */
    private int messageType;
    /**
     * 初始化一些东西
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsRemoveMessageActivity.this.setResult(Activity.RESULT_OK);
                GpsRemoveMessageActivity.this.finish();
            }
        });
        /**获取消息列表的类型选择*/
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent, which selects the case 0 list
        // (PayBackListData).
        messageType = extras.getInt("messageType");

        mListView.setAdapter(mListAdapter);
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mSearchView.setSearchViewListener(this);

        // Posting the first refresh 150 ms later lets init finish, so the handler below is
        // registered before autoRefresh calls it.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 is set before the switch, so whichever background method runs reads it.
                mPageNumber = 1;
                // The title is set here, not in init, so it first appears when the first refresh
                // starts. A messageType outside 0 to 6 matches no case, so no request is made and
                // no title is set.
                switch (messageType) {
                    case 0:
                        message_title.setText("司机还款消息");
                        PayBackListData(true);
                        break;
                    case 1:
                        message_title.setText("GPS拆除消息");
                        fetchData(true);
                        break;
                    case 2:
                        message_title.setText("GPS超长停留消息");
                        LongstayListData(true);
                        break;
                    case 3:
                        message_title.setText("出围栏警报消息");
                        HatListData(true);
                        break;
                    case 4:
                        message_title.setText("年检提醒消息");
                        InspectionListData(true);
                        break;
                    case 5:
                        message_title.setText("保养提醒消息");
                        MaintainListData(true);
                        break;
                    case 6:
                        message_title.setText("保险提醒消息");
                        InsuranceListData(true);
                        break;
                }

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Must map each type to the same method as the refresh switch, or later pages
                // would come from a different endpoint than page 1.
                switch (messageType) {
                    case 0:
                        PayBackListData(false);
                        break;
                    case 1:
                        fetchData(false);
                        break;
                    case 2:
                        LongstayListData(false);
                        break;
                    case 3:
                        HatListData(false);
                        break;
                    case 4:
                        InspectionListData(false);
                        break;
                    case 5:
                        MaintainListData(false);
                        break;
                    case 6:
                        InsuranceListData(false);
                        break;
                }
            }
        });
    }
    //司机还款消息列表
    @Background
    void PayBackListData(boolean doRefresh) {
        // Every list method below has this shape: one REST call with the token, the filter, the
        // current page and the fixed page size as strings, then finishDataFetch.
        GetGPSRemoveMessageResponse response = mRestClient.getPayBackListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    /**
     * GPS拆除消息列表
     */
    @Background
    void fetchData(boolean doRefresh) {
        GetGPSRemoveMessageResponse response = mRestClient.getRemoveListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    // 出围栏警报消息列表
    @Background
    void HatListData(boolean doRefresh) {

        GetGPSRemoveMessageResponse response = mRestClient.getHatListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    // 超长停留消息列表
    @Background
    void LongstayListData(boolean doRefresh) {

        GetGPSRemoveMessageResponse response = mRestClient.getLongstayListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    // 年检提醒消息列表
    @Background
    void InspectionListData(boolean doRefresh) {
        GetGPSRemoveMessageResponse response = mRestClient.getInspectionListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    //保养提醒消息列表
    @Background
    void MaintainListData(boolean doRefresh) {
        GetGPSRemoveMessageResponse response = mRestClient.getMaintainListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    //保险提醒消息列表
    @Background
    void InsuranceListData(boolean doRefresh) {
        GetGPSRemoveMessageResponse response = mRestClient.getInsuranceListRead(token, mSearchFilter, "" + mPageNumber, "" + mPageSize);
        finishDataFetch(response, doRefresh);
    }
    @UiThread
    void finishDataFetch(GetGPSRemoveMessageResponse response, boolean doRefresh) {
        // Stops the spinner before checking the response, so a failed request still ends the
        // refresh or load-more.
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data.message != null) {
                // A refresh replaces the rows; a load-more appends them.
                if (doRefresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.data.message);
                mListAdapter.notifyDataSetChanged();

                // Example: with 5 pages, after page 4 arrives 4 >= 5 is false and loading
                // continues. After page 5 arrives, 5 >= 5 disables load-more and mPageNumber
                // becomes 6.
                final boolean hasMoreData = !(mPageNumber >= mTotalPage);
                mRefreshLayout.setLoadMoreEnable(hasMoreData);
                mPageNumber += 1;
            }
            // Reached only on success; on error the empty view keeps its prior state.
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
            // Keywords are joined by Consts.REGEX, newest last. With more than four stored, the
            // last four are written back in order, and sp_keyword holds them: a,b,c,d,e becomes
            // b,c,d,e. searchOld still gets every entry.
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword);
            }
            // Every stored entry, even those trimmed away above, enters searchOld once.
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
            // Recycled rows reuse the ViewHolder in their tag; only new rows are inflated and
            // looked up.
            if (convertView == null) {
                convertView = View.inflate(GpsRemoveMessageActivity.this, R.layout.gps_offine_item_message, null);
                holder = new ViewHolder();
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                holder.message_content_title = (TextView) convertView.findViewById(R.id.message_content_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetGPSRemoveMessageResponse.DataBean.MessageBean messageBean = mDataList.get(position);
            // Unlike the GPS offline list, rows here show create_time and a title.
            holder.createTime.setText(messageBean.create_time);
            holder.tvMessageContent.setText(messageBean.content);
            holder.message_content_title.setText(messageBean.title);
            return convertView;
        }

    };

    @Override
    public void onSearch(String text) {
        // Set before saving because saveSearchkeyword reads mSearchFilter, and before autoRefresh
        // so the new request carries it.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * 保存搜索词的方法
     */
    private void saveSearchkeyword(String text) {
        // Stores only non-empty keywords with no space that searchOld does not hold yet, appending
        // them after sp_keyword.
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                SpUtil.saveinfo(this, "search_gps_keyword", text);
            } else {
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword + Consts.REGEX + text);
            }
            // sp_keyword keeps what is stored, so a later new keyword is appended after this one.
            sp_keyword = SpUtil.getinfo(this, "search_gps_keyword", "");
        }
        // Placed after the check above so that check sees searchOld without the current filter.
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }
    }

    @Override
    public void onCancelSearch() {
        // Clears the rows at once so filtered results vanish. autoRefresh then runs the handler,
        // which reloads page 1 of the same messageType with no filter.
        mDataList.clear();
        mListAdapter.notifyDataSetChanged();
        mSearchFilter = "";
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Caches the three TextViews of a row, so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView createTime;
        TextView tvMessageContent;
        TextView message_content_title;
    }
}
