/*
 * Lists drivers in pages with pull-to-refresh, load-more and keyword search, and lets the user
 * open a driver's details or call their phone. A refresh resets the page to 1; load-more asks for
 * the next page. Both paths run getDriverList in the background and merge the reply into mDataList
 * on the UI thread, and the inner adapter reads that list. Each search sets mSearchFilter, which
 * every fetch sends, and is appended to a history string saved through SpUtil. Returning from the
 * detail or add screen with RESULT_OK reloads the list.
 */
package com.vellatix.carrental.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.CommonDialog;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.DriverInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.DriverListResponse;
import com.vellatix.carrental.data.type.Relation;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 司机列表
 */
@EActivity(R.layout.activity_driver)
public class DriverActivity extends BaseActivity implements SearchView.SearchViewListener{

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.search_view)
    SearchView mSearchView;

    @ViewById(R.id.driver_num)
    TextView driver_num;

    /**
     * searchOld is the history shown in the search view. sp_keyword is the raw stored string, read
     * at startup and kept current as searches are saved.
     */
    private List<String> searchOld = new ArrayList<String>();
    private String sp_keyword;

    ArrayList<DriverInfo> mDataList = new ArrayList<DriverInfo>();
    DriverListAdapter mAdapter = new DriverListAdapter();

    /**
     * The next page to request: reset to 1 on refresh, and increased after each successful reply
     * that carries a list.
     */
    int mPageNumber = 1;
    /**
     * The total from the last reply; it decides whether load-more stays enabled.
     */
    int mTotalPage = 0;
    /**
     * Sent with every list request; it is set by onSearch and cleared by onCancelSearch.
     */
    String mSearchFilter = "";

    /**
     * Rows asked for per request.
     */
    final int mPageSize = 130;

    /**
     * Kept so the permission callback can dial the number that was tapped once the permission is
     * granted.
     */
    String mPhoneNumber = "";
    CommonDialog mCommonDialog;


    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mCommonDialog = new CommonDialog(this);
        // The history must be loaded before the list is handed to the search view.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto mDataList, so the clicked position indexes it directly.
                DriverInfo info = mDataList.get(position);
                Intent intent = new Intent(BMapManager.getContext(), DriverDetailsActivity.class);
                intent.putExtra("EXTRA_DRVER_ID", info.driverId);
                // Request code 3 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 3);
            }
        });
        mSearchView.setSearchViewListener(this);
        // The first load runs 150 ms after setup by triggering the refresh header, which calls
        // onRefreshBegin.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page first makes the request ask for page 1, and isFirstPage true
                // then replaces the list.
                mPageNumber = 1;
                getDriverList(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses mPageNumber as already advanced by the previous successful reply.
                getDriverList(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu resource is shared; on this screen only the add-driver item is shown.
        menu.findItem(R.id.peccancy).setVisible(false);
        menu.findItem(R.id.add_car).setVisible(false);
        menu.findItem(R.id.add_driver).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_driver:
                // Uses the same request code 3, so a successful add reloads the list.
                startActivityForResult(new Intent(this, AddDriverActivity.class), 3);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshView() {
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Stored history is one string joined by Consts.REGEX. With more than four entries, storage and
     * sp_keyword are rewritten to the last four, in order, so the next keyword is appended after
     * them. For example, a,b,c,d,e is stored as b,c,d,e. The in-memory history still receives
     * every entry read, without duplicates.
     */
    private void getsearchwords() {
        sp_keyword = SpUtil.getinfo(this, "search_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_keyword", sp_keyword);
            }
            for (int i = 0; i < split.length; i++) {
                if (!searchOld.contains(split[i]))
                    searchOld.add(split[i]);
            }
        }
    }

    @Background
    void getDriverList(boolean isFirstPage) {
        // mPageNumber and mSearchFilter are read here on the background thread at the moment the
        // request is made.
        DriverListResponse response = mRestClient.getDriverList(token, mSearchFilter, mPageNumber, mPageSize);
        getDriverListResult(isFirstPage, response);
    }

    @UiThread
    void getDriverListResult(boolean isFirstPage, DriverListResponse response) {
        // Whichever indicator started this request is stopped first, even when the reply is an
        // error.
        if (isFirstPage) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // A null list leaves the rows, the page and the total unchanged.
            if (response.dataList != null) {
                if (isFirstPage) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                // The count is the number of rows loaded so far, not a server total.
                driver_num.setText(mDataList.size() + "人");
                mAdapter.notifyDataSetChanged();
                // Load-more stays on while the page just loaded is before the last: page 1 of 3
                // enables it and page 3 of 3 disables it. The increment then points at the next
                // page.
                mRefreshLayout.setLoadMoreEnable(mPageNumber < mTotalPage);
                mPageNumber++;
            }
            // The empty view is updated only after a successful reply.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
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
            return position;
        }

        class ViewHolder {
            public TextView name;
            public TextView car;
            public TextView phone;
            public TextView relation;
            public TextView img_bt_call_phone;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder mViewHolder;
            // A row view is inflated once and its child views are cached in a holder stored in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_driver, null);
                mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.car = (TextView) convertView.findViewById(R.id.car);
                mViewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                mViewHolder.relation = (TextView) convertView.findViewById(R.id.relation);
                mViewHolder.img_bt_call_phone = (TextView) convertView.findViewById(R.id.img_bt_call_phone);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            DriverInfo info = mDataList.get(position);
            mViewHolder.name.setText(info.name);
            // A null or empty plate number writes an empty string, so a recycled row does not keep
            // the previous driver's plate.
            if (info.carNumber == null || info.carNumber.isEmpty()) {
                mViewHolder.car.setText("");
            } else {
                mViewHolder.car.setText(info.carNumber);
            }

            mViewHolder.phone.setText(info.phone);
            // The label is the relationship prefix plus the relation name; unknown codes show the
            // "other" name.
            mViewHolder.relation.setText(getString(R.string.cop_relationship) + Relation.getRelationStr(BMapManager.getContext(), info.relation));
            // The phone is captured per row, and the listener is replaced on every bind, so a
            // recycled view dials this row's number.
            final String phone = info.phone;
            mViewHolder.img_bt_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhoneNumber = phone;
                    call(phone);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onSearch(String text) {
        // The filter is set before saving, because the second check in saveSearchkeyword reads
        // mSearchFilter.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);
    }

    private void saveSearchkeyword(String text) {
        // 如果之前已含有，或包含空格，或是空就不保存
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            // The first saved keyword stands alone; later ones are joined with Consts.REGEX, so
            // saving "a" and then "b" stores a, REGEX, b.
            if (TextUtils.isEmpty(sp_keyword))
                sp_keyword = text;
            else
                sp_keyword = sp_keyword + Consts.REGEX + text;
            SpUtil.saveinfo(this, "search_keyword", sp_keyword);
        }
        // 将当前搜索词加入历史记录
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }
    }

    @Override
    public void onCancelSearch() {
        // Clearing the filter and refreshing reloads the first page with no filter through
        // onRefreshBegin.
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; the number dialed is mPhoneNumber, saved when
        // the row was tapped.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CommonUtils.launchPhoneCallIntent(mPhoneNumber, this);
        }
    }

    /**
     * 拨打电话
     */
    void call(final String phone) {
        // The dialog shows the number with cancel and call buttons. Call dials here only when
        // grantePermission returns true. Otherwise nothing is dialed here, and a later grant
        // reported to onRequestPermissionsResult dials mPhoneNumber.
        mCommonDialog.builder()
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommonDialog.dismiss();
                    }
                })
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.grantePermission(DriverActivity.this, Manifest.permission.CALL_PHONE))
                            CommonUtils.launchPhoneCallIntent(phone, DriverActivity.this);
                        mCommonDialog.dismiss();
                    }
                })
                .setCancelString(getString(R.string.cancel))
                .setConfirmString(getString(R.string.call))
                .setContent(phone).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs only when the detail or add screen, opened with request code 3, reports
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3) {
            // Reloads with the same 150 ms delayed auto-refresh used at startup.
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh(true);
                }
            }, 150);
        }
    }
}
