/*
 * Lists peccancy summaries per car with pull-to-refresh and paging, and shows the number of cars
 * from a separate request. afterViews sets up the toolbar, list and handlers, then triggers an
 * automatic refresh after 150 ms. A refresh resets the page to 1; both refresh and load-more start
 * two background requests, the paged summary and the car count, whose results are applied on the
 * UI thread. The handlers share mPageNumber, mTotalPage and mDataList. Tapping a row opens
 * CarPeccancyListActivity_ with that car's id and number.
 */
package com.vellatix.carrental.car;

import android.support.v7.widget.Toolbar;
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
import com.vellatix.carrental.data.PeccancySummary;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.PeccancyCarNumResponse;
import com.vellatix.carrental.data.response.PeccancySummaryResponse;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_peccancy_summary)
public class PeccancySummaryActivity extends BaseActivity {

    @ViewById(R.id.car_allnum)
    TextView car_allnum;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    /**
     * Backs the adapter: cleared and refilled on refresh, extended on each load-more.
     */
    ArrayList<PeccancySummary> mDataList = new ArrayList<>();
    MyAdapter mAdapter = new MyAdapter();

    /**
     * Next page to request: starts at 1, reset to 1 by refresh and advanced after each page that
     * returns a data list.
     */
    int mPageNumber = 1;
    int mTotalPage = 0;
    final int mPageSize = 20;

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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views here, so the click position indexes mDataList
                // directly.
                final PeccancySummary item = mDataList.get(position);
                CarPeccancyListActivity_.intent(PeccancySummaryActivity.this).ExtraCarId(item.carId)
                        .ExtraCarNumber(item.carNumber).start();
            }
        });
        mListView.setAdapter(mAdapter);

        // The handler below is registered before this runnable fires, so the automatic refresh
        // reaches onRefreshBegin and loads page 1.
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
                getData(true);
                getPeccancyCarNumData(true); //违章车辆笔数
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(false);
                // The car count is fetched again on every load-more as well as on refresh.
                getPeccancyCarNumData(false); //违章车辆笔数
            }
        });
    }

    @Background
    void getData(boolean refresh) {
        // mPageNumber is read on the background thread; a refresh has set it to 1 before this
        // call.
        PeccancySummaryResponse response = mRestClient.getPeccancySummary(token, mPageNumber, mPageSize);
        getDataResult(refresh, response);
    }

    @UiThread
    void getDataResult(boolean refresh, PeccancySummaryResponse response) {
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        // On an error response the list, page counters and empty view are left untouched.
        if (!BaseResponse.hasErrorWithOperation(response, PeccancySummaryActivity.this)) {
            // A null data list also leaves the list and page number unchanged.
            if(response.dataList != null) {
                if (refresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();

                // With totalPage 3: after page 1, 1 < 3 keeps load-more on and the page becomes 2;
                // after page 3, 3 < 3 turns it off.
                mRefreshLayout.setLoadMoreEnable(mPageNumber < mTotalPage);
                mPageNumber ++;
            }
            if(mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty view's space in the layout while the list has rows.
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /* ------- 违章车辆笔数 ------------------------------- */
    @Background
    void getPeccancyCarNumData(boolean refresh) {
        PeccancyCarNumResponse response = mRestClient.getPeccancyCarNum(token);

        setPeccancyCarNumDataResult(refresh, response);
    }

    @UiThread
    void setPeccancyCarNumDataResult(boolean refresh, PeccancyCarNumResponse response) {
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (BaseResponse.hasErrorWithOperation(response, PeccancySummaryActivity.this)) {
            // An error response shows a count of zero; a non-error response with null data keeps
            // the previous text.
            car_allnum.setText("0 辆");
        } else {
            if(response.data != null) {
                car_allnum.setText(response.data.carNum + " 辆");
            }
        }
    }

    class MyAdapter extends BaseAdapter {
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
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so layout parameters from the row's root element are
                // not applied.
                convertView = mLayoutInflater.inflate(R.layout.list_item_peccancy_summary, null);
                holder.car = (TextView)convertView.findViewById(R.id.car);
                holder.degree = (TextView)convertView.findViewById(R.id.degree);
                holder.money = (TextView)convertView.findViewById(R.id.money);
                holder.unfinish = (TextView)convertView.findViewById(R.id.unfinish);
                holder.total = (TextView)convertView.findViewById(R.id.total);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            PeccancySummary item = mDataList.get(position);
            String degree = "" + item.degree;
            // Integer division drops the remainder and ".00" is appended: fines 12345 shows
            // "123.00".
            String money = (item.fines/100) + ".00";
            String unfinish = "0";
            String total = String.format(getString(R.string.peccancy_total_format), item.count);
            // A positive status is shown as the open count in red; zero or negative shows "0" in
            // green.
            if (item.status > 0) {
                unfinish = "" + item.status;
                holder.unfinish.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.unfinish.setTextColor(getResources().getColor(R.color.green));
            }
            holder.car.setText(item.carNumber);
            holder.degree.setText(degree);
            holder.money.setText(money);
            holder.unfinish.setText(unfinish);
            holder.total.setText(total);

            return convertView;
        }

        class ViewHolder {
            public TextView car;
            public TextView degree;
            public TextView money;
            public TextView unfinish;
            public TextView total;
        }
    }
}
