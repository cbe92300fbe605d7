/*
 * Shows a paged, searchable list of blacklist records filtered by category, and opens a detail
 * screen for a tapped row. A single shared BlackListRequest carries page, page size, query and
 * type. Pull-to-refresh, load-more, search and the category popup all change that request and then
 * call fetchData(). fetchData() runs the network call off the UI thread and hands the response to
 * finishDataFetch(). That method appends or replaces rows and advances the page counter. The
 * adapter reads mDataList directly, so every change to that list is followed by
 * notifyDataSetChanged() on the UI thread.
 */
package com.vellatix.carrental.company;

import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.BlackListData;
import com.vellatix.carrental.data.request.BlackListRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetBlackListResponse;
import com.vellatix.carrental.data.type.BlackListType;
import com.vellatix.carrental.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_blacklist)
public class BlackListActivity extends BaseActivity implements SearchView.SearchViewListener {

    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.list_type)
    TextView listTypeView;

    /**
     * Mirrors request.query; set only by the search callbacks.
     */
    String mSearchFilter = "";
    /**
     * Page count reported by the last successful response; compared with request.pageNumber to
     * decide whether load-more stays enabled.
     */
    int mTotalPage = 0;
    /**
     * Shared by the UI thread, which sets query and type, and the background fetch, which reads
     * every field and sets pageNumber and pageSize.
     */
    BlackListRequest request = new BlackListRequest();
    private LinkedList<String> mHistoryData = new LinkedList<>();
    private List<BlackListData> mDataList = new ArrayList<>();

    @Click(R.id.select_list_type_ll)
    void selectType() {
        showPopup(listTypeView);
    }

    /**
     * Rows come straight from mDataList, so the list must only change on the UI thread before
     * notifyDataSetChanged() runs.
     */
    BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the record's specialId, the same value passed to the detail screen.
            return mDataList.get(position).specialId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs once per
            // inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(BlackListActivity.this, R.layout.item_black_list, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.id = (TextView) convertView.findViewById(R.id.id);
                holder.type = (TextView) convertView.findViewById(R.id.type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BlackListData info = mDataList.get(position);

            holder.name.setText(info.name);
            holder.id.setText(info.idNumber);
            // The numeric type code is turned into display text by BlackListType.
            holder.type.setText(BlackListType.getTypeStr(info.type));

            return convertView;
        }
    };

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchView.setmSearcHistory(mHistoryData);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the record's specialId and type as extras; the detail screen fetches by
                // id and uses type only for its title.
                BlackListDetailActivity_.intent(BlackListActivity.this)
                        .id(mDataList.get(position).specialId)
                        .type(mDataList.get(position).type)
                        .start();
            }
        });

        // The first refresh is posted 150 ms later. The rest of init(), including request.type =
        // -1, has already run by then, so the first load uses the "all" filter.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Rows are cleared right away so stale results vanish while the new first page
                // loads.
                mDataList.clear();
                mListAdapter.notifyDataSetChanged();
                fetchData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                fetchData(false);
            }
        });
        mSearchView.setSearchViewListener(this);

        // -1 selects all categories, matching the popup's default branch.
        request.type = -1;
    }

    @Background
    void fetchData(boolean doRefresh) {
        // Only a refresh resets to page 1; load-more reuses the counter that finishDataFetch()
        // advanced.
        if (doRefresh) {
            request.pageNumber = 1;
        }
        request.pageSize = 20;
        GetBlackListResponse response = mRestClient.getBlackList(token, request.pageNumber,
                request.pageSize, request.query, request.type);

        finishDataFetch(response, doRefresh);
    }

    @UiThread
    void finishDataFetch(GetBlackListResponse response, boolean doRefresh) {
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // On error the rows, page counter and empty view stay unchanged, so a retry asks for the
        // same page again.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            if (doRefresh) {
                // The clear is needed for refreshes started from the popup, which call
                // fetchData(true) directly and skip onRefreshBegin's clear.
                mDataList.clear();
            }
            mTotalPage = response.totalPage;
            mDataList.addAll(response.dataList);
            mListAdapter.notifyDataSetChanged();
            mRefreshLayout.setLoadMoreEnable(request.pageNumber < mTotalPage);
            // Incremented after the comparison, so pageNumber always names the next page to
            // request.
            request.pageNumber++;

            // The empty view only hides and shows itself, so layout space is kept.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each choice sets the type code (3, 2 or 1, or -1 for any other item) and the
                // label, then reloads from page 1.
                switch (item.getItemId()) {
                    case R.id.menu_black:
                        request.type = 3;
                        listTypeView.setText(R.string.item_black_list);
                        fetchData(true);
                        break;
                    case R.id.menu_gray:
                        request.type = 2;
                        listTypeView.setText(R.string.item_gray_list);
                        fetchData(true);
                        break;
                    case R.id.menu_concern:
                        request.type = 1;
                        listTypeView.setText(R.string.item_concern_list);
                        fetchData(true);
                        break;
                    default:
                        request.type = -1;
                        listTypeView.setText(R.string.item_all_list);
                        fetchData(true);
                        break;

                }

                return true;
            }
        });

        inflater.inflate(R.menu.menu_black_list_type, popup.getMenu());
        popup.show();
    }

    @Override
    public void onSearch(String text) {
        // Sets the query, then uses autoRefresh so onRefreshBegin clears the list and loads page 1
        // with the new filter.
        mSearchFilter = text;
        request.query = mSearchFilter;
        mRefreshLayout.autoRefresh(true);
    }

    @Override
    public void onCancelSearch() {
        // Clearing the search resets the query to the empty string rather than null, then reloads.
        mSearchFilter = "";
        request.query = mSearchFilter;
        mRefreshLayout.autoRefresh(true);
    }

    static class ViewHolder {
        TextView type;
        TextView id;
        TextView name;
    }
}
