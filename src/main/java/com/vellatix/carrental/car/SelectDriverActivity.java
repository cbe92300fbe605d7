/*
 * Lets the user pick a driver from a paged, searchable server list and returns the choice to the
 * calling activity. The refresh layout drives all loading: the delayed startup auto-refresh,
 * pull-to-refresh, search and search cancel all lead to getData(true), and its load-more callback
 * calls getData(false). getData runs the request off the UI thread and passes the response to
 * getDataResult on the UI thread. getDataResult appends rows, updates the page counters, and
 * toggles load-more and the empty view. Tapping a row puts that driver's fields into the result
 * intent under the EXTRA_ keys and finishes.
 */
package com.vellatix.carrental.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.SelectDriverInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.SelectDriverListResponse;
import com.vellatix.carrental.data.type.Relation;

import java.util.ArrayList;
import java.util.LinkedList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.list_driver_selector)
public class SelectDriverActivity extends BaseActivity implements SearchView.SearchViewListener {

    /**
     * Result-intent keys; the caller reads the chosen driver's fields back under these names.
     */
    public static final String EXTRA_DRIVER_ID = "EXTRA_DRIVER_ID";
    public static final String EXTRA_DRIVER_NAME = "EXTRA_DRIVER_NAME";
    public static final String EXTRA_DRIVER_PHONE = "EXTRA_DRIVER_PHONE";
    public static final String EXTRA_DRIVER_IDNUMBER = "EXTRA_DRIVER_IDNUMBER";
    public static final String EXTRA_DRIVER_IDNUMBER_IMG = "EXTRA_DRIVER_IDNUMBER_IMG";
    /**
     * Rows requested per page, sent as the page size on every list request.
     */
    final int mPageSize = 20;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Search history list handed to the search view.
     */
    private LinkedList<String> searchData = new LinkedList<>();
    ArrayList<SelectDriverInfo> mDataList = new ArrayList<>();
    MyAdapter mAdapter = new MyAdapter();
    /**
     * Page the next load-more will ask for (a refresh asks for page 1). It is reset to 1 when a
     * refresh's list arrives and advanced only after a response with a non-null list.
     */
    int mPageNumber = 1;
    /**
     * Page count from the latest response that carried a list; load-more stays enabled while
     * mPageNumber is below it.
     */
    int mTotalPage = 0;
    /**
     * Filter sent with every request; reset to empty when a search is cancelled.
     */
    String mSearchFilter = "";

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);//设置标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);//隐藏App name
        toolbar.setNavigationIcon(R.drawable.back);//设置标题返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchView.setmSearcHistory(searchData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataList directly because this list adds no header views.
                SelectDriverInfo driverInfo = mDataList.get(position);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_DRIVER_ID, driverInfo.driverId);
                intent.putExtra(EXTRA_DRIVER_NAME, driverInfo.name);
                intent.putExtra(EXTRA_DRIVER_PHONE, driverInfo.phone);
                intent.putExtra(EXTRA_DRIVER_IDNUMBER, driverInfo.id_number);
                intent.putExtra(EXTRA_DRIVER_IDNUMBER_IMG, driverInfo.idCardImgUrl);
                // RESULT_OK with the driver extras goes back to the starting activity, while the
                // toolbar back button finishes without setting a result.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mSearchView.setSearchViewListener(this);
        // The first load starts 150 ms after setup through the same auto-refresh path as
        // pull-to-refresh. The handler registered just below is already in place when the runnable
        // fires, so it reaches getData(true).
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(false);
            }
        });
    }

    /**
     * Runs on a background thread and reads mSearchFilter and mPageNumber when it starts, so a
     * filter changed mid-request only affects later requests.
     */
    @Background
    void getData(boolean refresh) {
        // A refresh always asks for page 1; load-more asks for mPageNumber, e.g. 2 once the first
        // page has arrived.
        SelectDriverListResponse response = mRestClient.getSelectDriverList(token, mSearchFilter, refresh ? 1 : mPageNumber, mPageSize);
        getDataResult(refresh, response);
    }

    @UiThread
    void getDataResult(boolean refresh, SelectDriverListResponse response) {
        // The indicator for the matching direction is stopped before the error check, so it also
        // stops when the call fails.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // On error the rows, page counters and empty view are left as they were.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            return;
        }

        if (response.dataList != null) {
            if (refresh) {
                // Clear only here, after a successful reply, so a failed refresh keeps the old
                // rows and the page they reached.
                mDataList.clear();
                mPageNumber = 1;
            }
            mTotalPage = response.totalPage;
            mDataList.addAll(response.dataList);
            mAdapter.notifyDataSetChanged();
            // The comparison happens before the increment. With totalPage 3, page 1 arriving gives
            // 1<3, load-more on, mPageNumber 2; page 3 arriving gives 3<3, load-more off.
            boolean hasMore = mPageNumber < mTotalPage;
            mRefreshLayout.setLoadMoreEnable(hasMore);
            mPageNumber++;
        }

        // Also checked when the response had no list, so a first load without a list shows the
        // empty view.
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onSearch(String text) {
        // The new filter is used by the auto-refresh's page-1 request, whose result replaces the
        // current rows.
        mSearchFilter = text;
        mRefreshLayout.autoRefresh(true);
    }

    @Override
    public void onCancelSearch() {
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Adapter over mDataList; each row layout is inflated once and reused through the ViewHolder
     * stored in its tag.
     */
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
            // Row ids are plain positions, not driver ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.list_item_driver_selector, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rating = (RatingBar) convertView.findViewById(R.id.ratingbar);
                holder.order = (TextView) convertView.findViewById(R.id.order);
                holder.relation = (TextView) convertView.findViewById(R.id.relation);
                holder.idNumber = (TextView) convertView.findViewById(R.id.id_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SelectDriverInfo driverInfo = mDataList.get(position);
            // getRelationStr returns a string resource id, which setText(int) resolves to text.
            int relation = Relation.getRelationStr(driverInfo.relation);
            holder.name.setText(driverInfo.name);
            holder.rating.setRating(driverInfo.starLevel);
            // Fills the driver's order count into the localised driver_order_format string.
            holder.order.setText(String.format(getString(R.string.driver_order_format), driverInfo.orderCount));
            holder.relation.setText(relation);
            holder.idNumber.setText(driverInfo.id_number);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public RatingBar rating;
            public TextView order;
            public TextView relation;
            public TextView idNumber;
        }
    }

}
