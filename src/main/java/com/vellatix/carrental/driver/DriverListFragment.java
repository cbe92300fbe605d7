/*
 * Shows a paged, searchable list of drivers and lets the user open a driver's details or phone a
 * driver. Pull-to-refresh and search both go through autoRefresh, whose handler resets mPageNumber
 * to 1 and calls getDriverList(true), while load-more calls getDriverList(false) for the current
 * page. getDriverList fetches one page on a background thread and hands it to getDriverListResult
 * on the UI thread. That method appends to mDataList, advances mPageNumber and switches load-more
 * on or off against the server's total page count. Search keywords live in memory in searchOld and
 * as one joined string in SpUtil under "search_keyword", and mPhoneNumber carries a tapped number
 * across a permission request.
 */
package com.vellatix.carrental.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.CommonDialog;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.DriverInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.DriverListResponse;
import com.vellatix.carrental.data.type.Relation;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.list_driver)
public class DriverListFragment extends Fragment implements SearchView.SearchViewListener {

    public DriverListFragment() {
    }

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.search_view)
    SearchView mSearchView;

    /**
     * Assigned in afterViews together with the two fields below.
     */
    ActivityHelper_ mActivityHelper;

    MyRestClient mRestClient;

    CommonDialog mCommonDialog;

    /**
     * Backs the adapter: a refresh replaces its rows and load-more appends to them.
     */
    ArrayList<DriverInfo> mDataList = new ArrayList<>();
    DriverListAdapter mAdapter = new DriverListAdapter();
    /**
     * Next page to request, counting from 1; reset to 1 on every refresh and incremented after
     * each page that arrives with a non-null list.
     */
    int mPageNumber = 1;
    /**
     * Total page count from the last good response, compared with mPageNumber to decide whether
     * load-more stays on.
     */
    int mTotalPage = 0;
    final int mPageSize = 20;
    /**
     * Search text sent with every request; empty while no search is active.
     */
    String mSearchFilter = "";
    LayoutInflater mLayoutInflater;
    /**
     * In-memory search history given to the search view: the distinct stored keywords plus
     * keywords searched during this session.
     */
    private List<String> searchOld = new ArrayList<String>();
    /**
     * Holds the joined keyword string as last read from or written to SpUtil, so that new keywords
     * can be appended to it.
     */
    private String sp_keyword;
    /**
     * Number from the last tapped phone row, kept so onRequestPermissionsResult can dial it once
     * permission is granted.
     */
    String mPhoneNumber = "";

    @AfterViews
    void afterViews() {
        mRestClient = MyApplication_.getInstance().restClient();
        mActivityHelper = ActivityHelper_.getInstance_(this.getContext());
        mCommonDialog = new CommonDialog(this.getActivity());
        // History has to be loaded before it is handed to the search view on the next line.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        // The adapter inflates rows with this inflater, so it must be set before the list draws
        // any rows.
        mLayoutInflater = getLayoutInflater(null);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DriverInfo info = mDataList.get(position);
                Intent intent = new Intent(getContext(), DriverDetailsActivity.class);
                // The host activity, not this fragment, starts the details screen with request
                // code 3, so the result is delivered to the activity.
                intent.putExtra("EXTRA_DRVER_ID", info.driverId);
                getActivity().startActivityForResult(intent, 3);
            }
        });
        mSearchView.setSearchViewListener(this);

        // The runnable is posted, so setPtrHandler below has already run when it fires after 150
        // ms and triggers the first page load.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from the first page, and getDriverListResult then
                // clears the old rows.
                mPageNumber = 1;
                getDriverList(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests mPageNumber as already advanced by the previous result.
                getDriverList(false);
            }
        });
    }

    /**
     * Reloads from page 1 through the same refresh handler used by pull-to-refresh.
     */
    public void refreshView() {
        mRefreshLayout.autoRefresh(true);
    }

    // Loads the saved search history; when more than four keywords are stored,
    // only the last four are written back.
    private void getsearchwords() {
        sp_keyword = SpUtil.getinfo(getActivity(), "search_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                // Writes the last four entries back in order, and sp_keyword keeps what is stored.
                // searchOld below still receives every entry.
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(getActivity(), "search_keyword", sp_keyword);
            }
            // Duplicates are skipped, so searchOld keeps the distinct keywords in first-seen
            // order.
            for (int i = 0; i < split.length; i++) {
                if (!searchOld.contains(split[i])) {
                    searchOld.add(split[i]);
                }
            }
        }
    }

    @Background
    void getDriverList(boolean refresh) {
        // Uses the account token when there is one, otherwise the SMS login token.
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = SMSAccountManager.getInstance().getToken();
        }

        // Blocking REST call on a background thread; the filter, page and size are read from the
        // fields at the moment of the call.
        DriverListResponse response = mRestClient.getDriverList(token, mSearchFilter, mPageNumber, mPageSize);

        getDriverListResult(refresh, response);
    }

    @UiThread
    void getDriverListResult(boolean refresh, DriverListResponse response) {
        // The matching indicator is stopped before the response is checked, so it stops even when
        // the request failed.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // Rows, paging and the empty view change only when hasErrorWithOperation returns false.
        if (!BaseResponse.hasErrorWithOperation(response, getActivity())) {
            // A null dataList leaves the rows and mPageNumber unchanged.
            if (response.dataList != null) {
                if (refresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();

                boolean canLoadMore = true;
                // With totalPage 3, load-more stays on after pages 1 and 2; after page 3 the test
                // 3 >= 3 turns it off and mPageNumber becomes 4.
                if (mPageNumber >= mTotalPage) {
                    canLoadMore = false;
                }
                mRefreshLayout.setLoadMoreEnable(canLoadMore);
                mPageNumber++;
            }

            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSearch(String filter) {
        // Must be set before saveSearchkeyword, which reads mSearchFilter to update searchOld.
        mSearchFilter = filter;
        saveSearchkeyword(filter);
        // autoRefresh leads to onRefreshBegin, which resets to page 1 and fetches with the new
        // filter.
        mRefreshLayout.autoRefresh(true);
    }

    private void saveSearchkeyword(String filter) {
        // Only non-empty keywords without spaces that are not already in the history are
        // persisted. Each one is appended after sp_keyword, which then holds the stored string
        // again.
        if (!TextUtils.isEmpty(filter) && !searchOld.contains(filter)) {
            if (!filter.contains(" ")) {
                if (TextUtils.isEmpty(sp_keyword)) {
                    SpUtil.saveinfo(getActivity(), "search_keyword", filter);
                } else {
                    SpUtil.saveinfo(getActivity(), "search_keyword", sp_keyword + Consts.REGEX + filter);
                }
                sp_keyword = SpUtil.getinfo(getActivity(), "search_keyword", "");
            }
        }

        // onSearch set mSearchFilter to filter before this call, so this adds the keyword to
        // searchOld whenever it is non-empty and has no space.
        if (!TextUtils.isEmpty(mSearchFilter)) {
            if (!mSearchFilter.contains(" ")) {
                searchOld.add(mSearchFilter);
            }
        }

    }

    @Override
    public void onCancelSearch() {
        // Clearing the filter and refreshing reloads the unfiltered list from page 1.
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked and requestCode is not, so a granted result here
        // dials mPhoneNumber.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CommonUtils.launchPhoneCallIntent(mPhoneNumber, getContext());
        }
    }

    /**
     * Asks for confirmation before dialling; the dialog shows the number itself as its content.
     */
    void call(final String mobile) {
        mCommonDialog.builder().setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        }).setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check returns true the call starts at once; otherwise the
                // number waits in mPhoneNumber for onRequestPermissionsResult, and the dialog
                // closes in both cases.
                if (CommonUtils.grantePermissionForFragment(DriverListFragment.this, Manifest.permission.CALL_PHONE)) {
                    CommonUtils.launchPhoneCallIntent(mobile, getContext());
                }
                mCommonDialog.dismiss();
            }
        }).setCancelString(getString(R.string.cancel)).setConfirmString(getString(R.string.call))
                .setContent(mobile).show();
    }

    class DriverListAdapter extends BaseAdapter {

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
            // Each row is inflated once and its child views are cached in a ViewHolder kept as the
            // view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_driver, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.relation = (TextView) convertView.findViewById(R.id.relation);
                holder.rating = (RatingBar) convertView.findViewById(R.id.ratingbar);
                holder.order = (TextView) convertView.findViewById(R.id.order);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DriverInfo item = mDataList.get(position);
            final String phone = item.phone;
            String name = item.name;
            String car = item.carNumber;

            holder.name.setText(name);
            // A null or empty car number shows the no_car text instead.
            if (car == null || car.isEmpty()) {
                holder.car.setText(R.string.no_car);
            } else {
                holder.car.setText(car);
            }
            holder.phone.setText(item.phone);

            // The relationship label is followed by the text Relation.getRelationStr returns for
            // item.relation.
            holder.relation.setText(getString(R.string.cop_relationship) + Relation.getRelationStr(getContext(), item.relation));
            holder.rating.setRating(item.starLevel);
            holder.order.setText(String.format(getString(R.string.driver_order_format), item.orderCount));

            // A new listener is attached on every bind, so a recycled row dials the driver it now
            // shows; phone is final so the listener can capture it.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before call() so that a later permission grant still dials this
                    // number.
                    mPhoneNumber = phone;
                    call(phone);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView car;
            public TextView phone;
            public TextView relation;
            public TextView order;
            public RatingBar rating;
        }
    }
}
