/*
 * Shows a paged, searchable list of cars from the REST client, with pull-to-refresh and load-more.
 * Both gestures call getCarList on a background thread, and it passes the response to
 * getCarListResult on the UI thread. mPageNumber, mTotalPage and mDataList are shared across these
 * calls and decide what the adapter shows. A search sets mSearchFilter and reloads from the first
 * page. Keywords are kept in shared preferences as one separator-joined string and handed to the
 * search view as history once the views exist. Tapping a row opens car details, and any return
 * from there reloads the list.
 */
package com.vellatix.carrental.car;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.CarInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarListResponse;
import com.vellatix.carrental.data.type.CarStatus;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.utils.SpUtil;
import com.vellatix.carrental.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.list_car)
public class CarListFragment extends Fragment implements SearchView.SearchViewListener {

    private static final int REQUEST_DETAIL = 0x001;

    ActivityHelper_ mActivityHelper;
    LayoutInflater mLayoutInflater;

    @ViewById(R.id.search_view)
    SearchView mSearchView;

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.textview1)
    TextView textView1;

    MyRestClient mRestClient;
    /**
     * Rows behind the adapter. They are replaced only by a first-page result and cleared by a
     * cancelled search; otherwise each page is appended.
     */
    ArrayList<CarInfo> mDataList = new ArrayList<>();
    CarListAdapter mAdapter = new CarListAdapter();

    /**
     * Next page to request, counted from 1. It advances only after a response with a non-null
     * list, and refresh resets it to 1.
     */
    int mPageNumber = 1;
    final int mPageSize = 20;
    /**
     * Total pages reported by the last response, compared with mPageNumber to turn load-more on or
     * off.
     */
    int mTotalPage = 0;

    /**
     * Sent as is with every request; an empty string means no filter.
     */
    String mSearchFilter = "";

    @AfterViews
    void afterViews() {
        mRestClient = MyApplication_.getInstance().restClient();
        mActivityHelper = ActivityHelper_.getInstance_(getContext());

        // This must run first, because it fills searchOld before the list is handed to the search
        // view.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        // This must be set before setAdapter, because getView inflates every new row with this
        // inflater.
        mLayoutInflater = getLayoutInflater(null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The position indexes mDataList directly, the same list the adapter draws from.
                intent.putExtra("EXTRA_CAR_ID", mDataList.get(position).id);
                intent.putExtra("EXTRA_CAR_NUMBER", mDataList.get(position).carNumber);
                intent.setClass(getContext(), CarDetailsActivity.class);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

        mSearchView.setSearchViewListener(this);

        // The first load starts 150 ms after the views are bound. autoRefresh shows the header and
        // reaches onRefreshBegin below.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The page is reset so that page 1 is fetched. first=true makes the result replace
                // the list rather than append to it.
                mPageNumber = 1;
                getCarList(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The current mPageNumber is used, which getCarListResult has already moved past
                // the last loaded page.
                getCarList(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from details reloads from page 1, whatever the request or result code.
        refreshView();
    }
   private  List<String> searchOld = new ArrayList<String>();
    //从sp中获取搜索过的关键字
    private  String sp_keyword;
    /**
     * History is one stored string joined by Consts.REGEX. With more than four entries the stored
     * string and sp_keyword are rewritten to keep only the last four, in order and joined by the
     * separator, so the next keyword is appended after them. For example, a,b,c,d,e is stored as
     * b,c,d,e. searchOld is still filled from every entry read here, with duplicates dropped.
     */
    private void getsearchwords(){
        sp_keyword = SpUtil.getinfo(getActivity(), "search_keyword","");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String keyword[] = sp_keyword.split(Consts.REGEX);
            if (keyword.length > 4) {
                sp_keyword = keyword[keyword.length - 4] + Consts.REGEX + keyword[keyword.length - 3] + Consts.REGEX + keyword[keyword.length - 2] + Consts.REGEX + keyword[keyword.length - 1];
                SpUtil.saveinfo(getActivity(), "search_keyword", sp_keyword);
            }
            for (int i = 0; i < keyword.length; i++) {
                if (!searchOld.contains(keyword[i])) {
                    searchOld.add(keyword[i]);
                }
            }
        }
    }
    /**
     * Reloads from the first page. autoRefresh also goes through onRefreshBegin, which resets the
     * page again.
     */
    public void refreshView() {
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }

    @Background
    void getCarList(boolean first) {
        // The token from AccountManager is used when it is non-empty; otherwise the one from
        // SMSAccountManager is used.
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = SMSAccountManager.getInstance().getToken();
        }
        CarListResponse response = mRestClient.getCarList(token, mSearchFilter, mPageNumber, mPageSize);
        getCarListResult(first, response);
    }

    @UiThread
    void getCarListResult(boolean first, CarListResponse response) {
        // The indicator that began this request is stopped before the response is checked, so it
        // also stops on an error.
        if (first) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        // On an error response the list, page counters and empty view all keep their previous
        // state.
        if (!BaseResponse.hasErrorWithOperation(response, getActivity())) {
            if (response.dataList != null) {
                if (first) {
                    mDataList.clear();
                }

                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();

                // With totalPage 3: after page 1, 1<3 keeps load-more on and the page becomes 2.
                // After page 3, 3<3 turns it off.
                boolean loadMore = mPageNumber < mTotalPage;
                mRefreshLayout.setLoadMoreEnable(loadMore);

                mPageNumber++;
            }
            // The empty view follows the whole list, including when dataList was null and nothing
            // was added.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onSearch(String query) {
        // The filter is set before the refresh so that the reload sends this query.
        mSearchFilter = query;
        saveSearchkeyword(query);
        mRefreshLayout.autoRefresh(true);
    }

    @Override
    public void onCancelSearch() {
        // The list is cleared at once, so filtered rows disappear before the unfiltered reload
        // arrives.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }

    //将搜过的关键字保存在sp中
    private void saveSearchkeyword(String query){
        // Only non-empty queries without spaces that are not already in history are persisted,
        // appended after the stored string with the separator; sp_keyword keeps what is stored.
        if (!TextUtils.isEmpty(query)&&!searchOld.contains(query)&&!query.contains(" ")) {
            //若sp中没有保存过关键字，则直接保存在sp中
            if(TextUtils.isEmpty(sp_keyword)) {
                sp_keyword = query;
            } else {
                //若历史记录对比后没有当前搜索的关键字则将关键字保存
                sp_keyword = sp_keyword+Consts.REGEX+query;
            }
            SpUtil.saveinfo(getActivity(), "search_keyword", sp_keyword);
        }
        // onSearch has already put the same query in mSearchFilter. It goes into the in-memory
        // history on this check alone, separate from the persisted string.
        if(!TextUtils.isEmpty(mSearchFilter)&&!mSearchFilter.contains(" "))
            searchOld.add(mSearchFilter);
    }

    class CarListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is reported as zero rows.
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
            // A new row is inflated and its views cached in a ViewHolder tag. A recycled row
            // reuses the cached views without further lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mLayoutInflater.inflate(R.layout.list_item_car, null);

                holder.image = (SimpleDraweeView)convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.color_seat = (TextView) convertView.findViewById(R.id.color_seat);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = "", color_seat="";
            int status;

            CarInfo dataInfo = mDataList.get(position);
            // The name is built from brand, model and emissions through a string-resource format;
            // color and seat count use a second format.
            name = String.format(getString(R.string.car_name_format), dataInfo.brand, dataInfo.carModels, dataInfo.emissions);
            color_seat=String.format(getString(R.string.car_color_seat_format),dataInfo.color,dataInfo.seatCount);
            // The int goes to setText(int), so it is used as a string resource id.
            status = CarStatus.getCarStatusStr(dataInfo.status);

            // A missing URL sets Uri.EMPTY, so a recycled row does not keep the previous car's
            // image.
            if(!StringUtils.IsNullOrEmpty(dataInfo.imgUrl))
                holder.image.setImageURI(dataInfo.imgUrl);
            else
                holder.image.setImageURI(Uri.EMPTY);
            holder.name.setText(name);
            holder.number.setText(dataInfo.carNumber);
            holder.status.setText(status);
            holder.color_seat.setText(color_seat);


            return convertView;
        }

        class ViewHolder {
            public SimpleDraweeView image;
            public TextView name;
            public TextView status;
            public TextView number;
            public TextView color_seat;
        }
    }
}
