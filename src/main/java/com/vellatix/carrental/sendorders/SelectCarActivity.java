/*
 * Shows a paged list of available cars by plate number, filters it by a search keyword and returns
 * the chosen car's number and id as the activity result. After views are bound, initView loads the
 * saved search history into the search view and starts an automatic refresh. Refresh and load-more
 * both fetch through getAvailableCar on a background thread and apply the page in setAvailableCar
 * on the UI thread. mDataList and mDataListId are parallel lists that stay aligned by index, and
 * pageNumber holds the next page to request. Search keywords persist in shared preferences as one
 * delimited string under a single key.
 */
package com.vellatix.carrental.sendorders;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetAvailableCarResponse;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_select)
public class SelectCarActivity extends BaseActivity implements SearchView.SearchViewListener {

    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    /**
     * History entries handed to the search view; they are filled from preferences and extended by
     * each search.
     */
    private List<String> searchOld = new ArrayList<>();
    /**
     * Last stored history string; new keywords are appended after it.
     */
    private String sp_keyword;
    /**
     * Car numbers in list order. mDataListId holds the matching ids at the same positions, and the
     * item click depends on that alignment.
     */
    ArrayList<String> mDataList = new ArrayList<>();
    ArrayList<String> mDataListId = new ArrayList<>();
    SelectDriverListAdapter mAdapter = new SelectDriverListAdapter();
    /**
     * Keyword sent with each page request; it is empty when no search is active.
     */
    String mSearchFilter = "";

    /**
     * Next page to request, counted from 1; setAvailableCar advances it after each successful
     * page.
     */
    int pageNumber = 1;
    int pageSize = 20;


    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // mRestClient is assigned here, and getAvailableCar uses it, so no refresh may start
        // before this line runs.
        mRestClient = MyApplication_.getInstance().restClient();
        mActivityHelper = ActivityHelper_.getInstance_(BMapManager.getContext());

        // History must be loaded before the list is handed to the search view.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes both parallel lists, and the caller receives RESULT_OK with the
                // extras "car" and "carId".
                Intent intent = new Intent();
                String carId = mDataListId.get(position);
                String car = mDataList.get(position);
                intent.putExtra("car", car);
                intent.putExtra("carId", carId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mSearchView.setSearchViewListener(this);


        // The first load is posted 150 ms after setup; autoRefresh reaches onRefreshBegin, which
        // loads page 1.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);


        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always restarts from page 1. Load-more asks for the page after the
                // last one loaded.
                pageNumber = 1;
                getAvailableCar(true);
            }
        });

        // Load-more reuses pageNumber, which already points past the last page that loaded
        // successfully.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getAvailableCar(false);
            }
        });


    }

    /**
     * Triggers a full reload from page 1 through the refresh handler.
     */
    public void refreshView() {
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * History is stored as one string with entries joined by Consts.REGEX. With more than four
     * entries, the stored string and sp_keyword are rewritten as the last four in order; for
     * entries a..e it becomes b, c, d, e. The in-memory list still receives every entry read here,
     * without duplicates.
     */
    private void getsearchwords() {
        //        原有的搜索历史记录
        sp_keyword = SpUtil.getinfo(this, "search_keyword_driver", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                // Keeps indexes length-4 through length-1; with six stored entries, for example,
                // entries 2, 3, 4 and 5 remain.
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_keyword_driver", sp_keyword);
            }
            for (int i = 0; i < split.length; i++) {

                if (!searchOld.contains(split[i]))
                    searchOld.add(split[i]);
            }
        }
    }


    /**
     * Runs off the UI thread. It fetches one page, then hands the response to setAvailableCar on
     * the UI thread, which changes the lists.
     */
    @Background
    void getAvailableCar(boolean isPullDown) {
        // pageNumber and mSearchFilter are read when the task runs, not when it was queued.
        GetAvailableCarResponse response = mRestClient.getAvailableCar(
                token, pageNumber, pageSize, mSearchFilter);
        setAvailableCar(isPullDown, response);
    }

    @UiThread
    void setAvailableCar(boolean isPullDown, GetAvailableCarResponse response) {
        // The spinner is stopped before the error check, so a failed request does not leave it
        // running.
        if (isPullDown) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // On error, the lists and pageNumber stay unchanged, so the next load-more asks for the
        // same page again.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            return;
        }
        // A pull-down replaces the rows with page 1; load-more appends the next page.
        if (isPullDown) {
            mDataList.clear();
            mDataListId.clear();
        }
        List<GetAvailableCarResponse.DataListBean> dataList = response.dataList;
        for (int i = 0; i < dataList.size(); i++) {
            String carNumber = dataList.get(i).carNumber;
            String id = dataList.get(i).id + "";
            mDataListId.add(id);
            mDataList.add(carNumber);
        }
        // Load-more stays on only while the page just loaded is below totalPage. With totalPage 3,
        // for example, loading page 2 keeps it on and sets pageNumber to 3; loading page 3 then
        // turns it off.
        mRefreshLayout.setLoadMoreEnable(pageNumber < response.totalPage);
        pageNumber += 1;

        mAdapter.notifyDataSetChanged();
        // INVISIBLE hides the empty view but keeps its space in the layout.
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSearch(String text) {
        // The filter is set before saving because saveSearchkeyword adds mSearchFilter to the
        // in-memory history; autoRefresh then reloads from page 1 with the new filter.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);
    }

    private void saveSearchkeyword(String text) {
        // Only non-empty keywords without spaces that are not already in history are persisted.
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                SpUtil.saveinfo(this, "search_keyword_driver", text);
            } else {
                SpUtil.saveinfo(this, "search_keyword_driver", sp_keyword + Consts.REGEX + text);
            }
            // sp_keyword keeps what is stored, so a later new keyword is appended after this one.
            sp_keyword = SpUtil.getinfo(this, "search_keyword_driver", "");
        }

        // This step tests mSearchFilter with no contains check, so a keyword searched twice
        // appears twice in searchOld.
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }
    }


    @Override
    public void onCancelSearch() {
        // Clearing the filter and refreshing shows the unfiltered list again from page 1.
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }


    /**
     * Confirming finishes without setResult, so the caller receives the default RESULT_CANCELED.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.car_confirm_exit);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads mDataList only; each item id is simply its position.
     */
    class SelectDriverListAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row is inflated once and reused through its ViewHolder tag. Inflating with a
            // null parent means the layout params on the row's XML root are not applied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = SelectCarActivity.this.getLayoutInflater().inflate(R.layout.
                        select_orders_driver_car_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.driver_or_car_id);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mDataList.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }


}
