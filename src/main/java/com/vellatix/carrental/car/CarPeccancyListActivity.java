/*
 * Lists a car's traffic violations page by page, twenty per request, with pull-to-refresh and
 * load-more on one PtrClassicFrameLayout. Both gestures call getPeccancyList on a background
 * thread, which passes the server response to getPeccancyListResult on the UI thread. That method
 * stops the indicator, replaces or extends mDataList, and advances the page counter held in
 * request. The adapter draws mDataList, and tapping a row opens the detail screen with that row's
 * id. An automatic refresh is posted 150 ms after the views are bound, so the list loads without a
 * gesture.
 */
package com.vellatix.carrental.car;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.CarPeccancyListData;
import com.vellatix.carrental.data.request.PeccancyListRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarPeccancyListResponse;
import com.vellatix.carrental.data.type.PeccancyStatus;
import com.vellatix.carrental.utils.CommonUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_peccancy_list)
public class CarPeccancyListActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.tittle)
    TextView tittleTv;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    /**
     * Rows shown by the adapter. Only a successful refresh clears it, and each other success
     * appends to it, so its order is page order.
     */
    ArrayList<CarPeccancyListData> mDataList = new ArrayList<>();
    CarPeccancyListAdapter mAdapter = new CarPeccancyListAdapter();


    /**
     * Shared between the background request and the UI-thread result. After each successful load,
     * mPageNumber holds the page the next load-more asks for.
     */
    PeccancyListRequest request = new PeccancyListRequest();
    /**
     * Page count from the latest non-null result. It is compared with the page just loaded to
     * decide whether load-more stays enabled.
     */
    int mTotalPage = 0;

    @Extra
    int ExtraCarId;

    @Extra
    String ExtraCarNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list here, so the click position indexes
                // mDataList directly.
                CarPeccancyListData item = mDataList.get(position);
                CarPeccancyDetailsActivity_.intent(CarPeccancyListActivity.this).id(item.id).start();
            }
        });

        //延迟自动刷新
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 150 ms later, after afterViews has returned on the UI thread. By then
                // the PtrHandler and load-more listener set below are in place, so this first
                // refresh reaches the handler.
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        //设置下拉刷新事件
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always asks for page 1 and, on success, replaces the whole list.
                getPeccancyList(true);
            }
        });

        //设置加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Appends the page after the last one that loaded successfully.
                getPeccancyList(false);
            }
        });

    }

    /**
     * This runs off the UI thread and hands the response to getPeccancyListResult, which runs on the UI
     * thread.
     */
    @Background
    void getPeccancyList(boolean refresh) {
        // Refresh asks for page 1. Load-more reuses whatever page number the last successful
        // result left behind; only the UI thread changes it.
        request.mCarId = ExtraCarId;
        request.mPageSize = 20;
        CarPeccancyListResponse response = mRestClient.getPeccancyList(token, request.mCarId, refresh ? 1 : request.mPageNumber, request.mPageSize);
        getPeccancyListResult(refresh, response);
    }

    @UiThread
    void getPeccancyListResult(boolean refresh, CarPeccancyListResponse response) {
        // The indicator is stopped before the error check, so a failed response still ends the
        // spinner.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // On error, the list, the page counter and the empty view stay as they were, so a later
        // load-more asks for the same page again.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.dataList != null) {
                if (refresh) {
                    mDataList.clear();
                    // The counter is reset here, after success, rather than when the refresh
                    // starts. A failed refresh therefore lets load-more carry on from the old
                    // page.
                    request.mPageNumber = 1;
                }

                tittleTv.setText(ExtraCarNumber + "违章记录");
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();
                // Example with totalPage 3: a refresh loads page 1, 1 >= 3 is false so load-more
                // stays on, and the counter becomes 2. Page 2 works the same way and the counter
                // becomes 3. Page 3 gives 3 >= 3, so load-more turns off and the counter ends at
                // 4. A totalPage of 0 turns load-more off after page 1.
                mRefreshLayout.setLoadMoreEnable(request.mPageNumber >= mTotalPage ? false : true);
                request.mPageNumber += 1;
            }

            // This runs after any successful response, even one with a null dataList, so the empty
            // view reflects whatever the list currently holds.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }


    class CarPeccancyListAdapter extends BaseAdapter {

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

        class ViewHolder {
            public TextView peccancyTime;   // 违章时间
            public TextView cdriverName;     // 司机姓名
            public TextView degree;    // 扣分
            public TextView fines;     // 罚款金额
            public TextView reason;
            public TextView status;    //处理状态
            public TextView id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarPeccancyListActivity.CarPeccancyListAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new CarPeccancyListActivity.CarPeccancyListAdapter.ViewHolder();
                // The row is inflated without a parent. The holder is stored as the view's tag so
                // that recycled rows skip the findViewById lookups.
                convertView = mLayoutInflater.inflate(R.layout.list_item_peccancy, null);
                holder.degree = (TextView) convertView.findViewById(R.id.degree);
                holder.cdriverName = (TextView) convertView.findViewById(R.id.cdriverName);
                holder.fines = (TextView) convertView.findViewById(R.id.fines);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.id = (TextView) convertView.findViewById(R.id.id);
                holder.peccancyTime = (TextView) convertView.findViewById(R.id.peccancyTime);
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                convertView.setTag(holder);
            } else {
                holder = (CarPeccancyListActivity.CarPeccancyListAdapter.ViewHolder) convertView.getTag();
            }

            CarPeccancyListData item = mDataList.get(position);
            holder.peccancyTime.setText(item.peccancyTime);
            // An empty or null driver name shows "无" (none) after the driver label instead of a
            // blank.
            if (!TextUtils.isEmpty(item.driverName)) {
                holder.cdriverName.setText("司机: " + item.driverName);
            } else {
                holder.cdriverName.setText("司机: " + "无");
            }
            holder.degree.setText("扣分: " + item.degree + "分");
            holder.fines.setText("罚款: " + CommonUtils.getUnitYUAN(item.fines) + "元");
            holder.reason.setText(item.reason);
            // The text and the colour both come from PeccancyStatus for the same status code.
            // Color.parseColor throws IllegalArgumentException if the returned string is not a
            // colour it can parse.
            holder.status.setText(PeccancyStatus.getTypeStr(item.status));
            holder.status.setTextColor(Color.parseColor(PeccancyStatus.getColor(item.status)));

            return convertView;
        }
    }
}
