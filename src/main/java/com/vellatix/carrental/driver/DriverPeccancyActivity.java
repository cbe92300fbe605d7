/*
 * Lists a driver's peccancy records page by page for the driver given by the mDriverId extra, and
 * opens a record's details when it is tapped. A delayed autoRefresh starts the first load through
 * the refresh handler, which resets mPageNumber to 1, and load-more asks for the next page.
 * getData fetches on a background thread, and getDataResult on the UI thread replaces or appends
 * rows, advances the page and keeps load-more on only while pages remain. MyAdapter renders each
 * record with its deduction, its fine and a colored settled or unsettled status.
 */
package com.vellatix.carrental.driver;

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
import com.vellatix.carrental.car.CarPeccancyDetailsActivity_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.DriverPeccancy;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.DriverPeccancyResponse;
import com.vellatix.carrental.data.type.PeccancyStatus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_driver_peccancy)
public class DriverPeccancyActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    /**
     * Supplied by the launching intent; every page request is made for this driver.
     */
    @Extra
    int mDriverId;

    /**
     * Backs the adapter: a refresh replaces its rows and load-more appends to them.
     */
    ArrayList<DriverPeccancy> mDataList = new ArrayList<>();
    MyAdapter mAdapter = new MyAdapter();
    /**
     * Next page to request, counting from 1; reset on refresh and incremented after each page that
     * arrives with a non-null list.
     */
    int mPageNumber = 1;
    /**
     * Total page count from the last good response, used to decide whether load-more stays on.
     */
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
                // position indexes mDataList directly, and the record's id is passed to the
                // details screen.
                DriverPeccancy peccancy = mDataList.get(position);
                CarPeccancyDetailsActivity_.intent(DriverPeccancyActivity.this).id(peccancy.id).start();
            }
        });

        mListView.setAdapter(mAdapter);

        // Posted, so the refresh handler set below is in place when this fires after 150 ms and
        // triggers the first load.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1, and getDataResult then clears the old rows.
                mPageNumber = 1;
                getData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests mPageNumber as already advanced by the previous result.
                getData(false);
            }
        });
    }

    @Background
    void getData(boolean refresh) {
        // Blocking REST call on a background thread; page and size are read from the fields at
        // call time, and token and mRestClient are inherited.
        DriverPeccancyResponse response = mRestClient.getDriverPeccancy(token, mDriverId, mPageNumber, mPageSize);
        getDataResult(refresh, response);
    }

    @UiThread
    void getDataResult(boolean refresh, DriverPeccancyResponse response) {
        // The matching indicator stops before the error check, so it stops even when the request
        // failed.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // Rows, paging and the empty view change only when hasErrorWithOperation returns false.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // A null dataList leaves the rows and mPageNumber unchanged.
            if (response.dataList != null) {
                if (refresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();

                boolean canLoadMore = true;
                // With totalPage 2, load-more stays on after page 1; after page 2 the test 2 >= 2
                // turns it off and mPageNumber becomes 3.
                if (mPageNumber >= mTotalPage) {
                    canLoadMore = false;
                }
                mRefreshLayout.setLoadMoreEnable(canLoadMore);
                mPageNumber++;
            }

            // The empty view shows only when no records have loaded, and it uses INVISIBLE so its
            // space in the layout is kept.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once with the inherited mLayoutInflater, and its child views
            // are cached in a ViewHolder kept as the tag for recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_driver_peccancy, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.degree = (TextView) convertView.findViewById(R.id.degree);
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.handle = (TextView) convertView.findViewById(R.id.handle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DriverPeccancy peccancy = mDataList.get(position);
            // Deduction points and the fine, divided by 100, go into their own format strings.
            String degree = String.format(getString(R.string.car_deduction_format), peccancy.degree);
            String money = String.format(getString(R.string.car_fine_format), peccancy.fines / 100);
            int handle = R.string.peccancy_done;
            // Only WAIT_SETTLE shows the not-done text in red, and every other status shows done
            // in green. Both branches set a color so a recycled row never keeps the previous
            // record's color.
            if (peccancy.status == PeccancyStatus.WAIT_SETTLE) {
                handle = R.string.peccancy_not_done;
                holder.handle.setTextColor(DriverPeccancyActivity.this.getResources().getColor(R.color.red));
            } else {
                holder.handle.setTextColor(DriverPeccancyActivity.this.getResources().getColor(R.color.green));
            }

            // The time string is shown exactly as the server sent it.
            holder.time.setText(peccancy.peccanyTime);
            holder.car.setText(peccancy.carNumber);
            holder.degree.setText(degree);
            holder.money.setText(money);
            holder.handle.setText(handle);
            holder.reason.setText(peccancy.reason);

            return convertView;
        }

        class ViewHolder {
            public TextView time;
            public TextView car;
            public TextView money;
            public TextView degree;
            public TextView reason;
            public TextView handle;
        }
    }
}
