/*
 * Shows the paged list of long-stay records for the one car and message type passed in as the
 * "carId" and "messageType" string extras. Pull-to-refresh resets the page counter to 1, and
 * load-more asks for the next page. In both cases getLongStayCarList calls the server on a
 * background thread and hands the response to getLongStayCarListResult on the UI thread. That
 * handler merges the rows into mDataList, which the adapter reads directly. Leaving through the
 * back arrow returns RESULT_OK to the screen that started this one.
 */
package com.vellatix.carrental.message;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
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
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLongStayDetailResponse;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * desc:长时间未开车信息
 */
@EActivity(R.layout.activity_longstay_car_message)
public class LongStayCarMessageActivity extends BaseActivity {

    /**
     * Injected by AndroidAnnotations, so these views can be used only from initView onward.
     */
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.listView)
    ListView mListView;
    private String carId;
    private String messageType;
    private LongStayCarAdapter mAdapter;
    /**
     * Rows of every accepted page in arrival order; it is changed only on the UI thread and is
     * followed by notifyDataSetChanged, because the adapter reads it live.
     */
    ArrayList<GetLongStayDetailResponse.DataBean> mDataList = new ArrayList<>();
    /**
     * Next page to request, 1-based: a refresh sets it to 1 and each accepted page adds one.
     */
    int mPageNumber = 1;
    /**
     * Page count reported by the last accepted response; it decides whether load-more stays
     * enabled.
     */
    int mTotalPage = 0;
    final int mPageSize = 20;

    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list screen starts this one with request code 120 and reloads its rows when
                // it gets RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        Intent intent = getIntent();
        carId = intent.getStringExtra("carId");
        messageType = intent.getStringExtra("messageType");

        mAdapter = new LongStayCarAdapter();
        mListView.setAdapter(mAdapter);
        // The first load goes through autoRefresh, which fires the PtrHandler below; that handler
        // is registered before the 150 ms delay ends.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNumber = 1;
                getLongStayCarList(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getLongStayCarList(false);
            }
        });

    }

    @Background
    void getLongStayCarList(boolean doRefresh) {
        // The page is captured before the blocking call so that the UI-thread handler can tell
        // which request this response answers.
        int page = mPageNumber;
        GetLongStayDetailResponse response = mRestClient.getLongStayDetail(token, page + "", mPageSize + "", carId, messageType + "");
        getLongStayCarListResult(doRefresh, response, page);
    }

    @UiThread
    void getLongStayCarListResult(boolean doRefresh, GetLongStayDetailResponse response, int page) {
        boolean doesLoadMore = true;
        // Closes whichever indicator started this fetch, even when the response carries an error.
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        // On an error response the rows, counters and empty view are left as they were.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // A page asked for before a refresh reset the counter is no longer the next one and
            // is dropped, so a late load-more adds nothing to the new first page.
            if (response.data != null && page == mPageNumber) {
                if (doRefresh) {
                    mDataList.clear();
                }
                // Example with totalPage 3: after page 1, 1 >= 3 is false and load-more stays on;
                // after page 3, 3 >= 3 turns it off.
                mTotalPage = response.totalPage;
                mDataList.addAll(response.data);
                if (!mDataList.isEmpty()) {
                    // The title shows the car number of the first loaded row.
                    title.setText(mDataList.get(0).carNumber + "");
                }
                mAdapter.notifyDataSetChanged();

                doesLoadMore = mPageNumber >= mTotalPage ? false : doesLoadMore;
                mRefreshLayout.setLoadMoreEnable(doesLoadMore);
                mPageNumber = mPageNumber + 1;
            }

            // This check also runs when a stale page was dropped, so the empty view follows the
            // rows actually kept.
            if (mDataList.isEmpty()) { // 数据为空的话显示空白页
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Reads mDataList by position, and the position also serves as the item id.
     */
    class LongStayCarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder as the view tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_longstay_car, null);
                holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                holder.tv_stay_time = (TextView) convertView.findViewById(R.id.tv_stay_time);
                holder.tv_stay_driver = (TextView) convertView.findViewById(R.id.tv_stay_driver);
                holder.tv_stay_add = (TextView) convertView.findViewById(R.id.tv_stay_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GetLongStayDetailResponse.DataBean dataListBean = mDataList.get(position);

            holder.tv_message_time.setText(dataListBean.create_time);
            holder.tv_stay_time.setText(dataListBean.stopTime);
            holder.tv_stay_driver.setText(dataListBean.driverName);
            holder.tv_stay_add.setText(dataListBean.content);

            return convertView;
        }

        /**
         * Caches the four text views of one list row.
         */
        class ViewHolder {
            public TextView tv_message_time;
            public TextView tv_stay_time;
            public TextView tv_stay_driver;
            public TextView tv_stay_add;

        }
    }
}
