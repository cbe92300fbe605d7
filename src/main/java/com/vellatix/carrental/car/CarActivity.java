/*
 * Shows a paged list of cars with pull-to-refresh, load-more, a total car count and keyword search
 * with a saved history. initView wires the toolbar, list, search view and refresh handlers, then
 * starts a refresh. Each refresh resets to page 1 and starts two background loads, the total count
 * and the first page; their results come back on the UI thread to update the views. The state
 * shared by the loaders and the UI callbacks is mPageNumber, mTotalPage, mSearchFilter and
 * mDataList. Search history is stored through SpUtil under "search_keyword" as one string joined
 * by Consts.REGEX, and mirrored in sp_keyword and searchOld.
 */
package com.vellatix.carrental.car;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.CarInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarListAllResponse;
import com.vellatix.carrental.data.response.CarListResponse;
import com.vellatix.carrental.data.type.CarStatus;
import com.vellatix.carrental.utils.AppList;
import com.vellatix.carrental.utils.SpUtil;
import com.vellatix.carrental.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car)
public class CarActivity extends BaseActivity implements SearchView.SearchViewListener {

    // 跳转汽车详情
    private static final int REQUEST_DETAIL = 1;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.car_allnum)
    TextView carAllnum;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    /**
     * In-memory copy of the stored history string; saveSearchkeyword appends to it and writes it
     * back, so it must match storage or entries would be lost on the next save.
     */
    private String sp_keyword;
    /**
     * Distinct keywords given to the SearchView as its history. initView hands over this same list
     * object, and saveSearchkeyword adds to it later.
     */
    private List<String> searchOld = new ArrayList<>();
    /**
     * Backs both the adapter and the item click handler, so a list position indexes straight into
     * it.
     */
    ArrayList<CarInfo> mDataList = new ArrayList<>();
    CarListAdapter mAdapter = new CarListAdapter();

    /**
     * Next page to request: set to 1 on refresh and incremented after each page that comes back
     * with data.
     */
    int mPageNumber = 1;
    /**
     * Total page count from the last list response; together with mPageNumber it decides whether
     * load-more stays enabled.
     */
    int mTotalPage = 0;
    final int mPageSize = 20;
    /**
     * Keyword sent with every list request; an empty string means no search.
     */
    String mSearchFilter = "";

    @AfterViews
    void initView() {
        AppList.addActivity(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter must be set before any load fills mDataList.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The position indexes mDataList directly, because the adapter's rows map one to
                // one onto that list.
                intent.putExtra("EXTRA_CAR_ID", mDataList.get(position).id);
                intent.putExtra("EXTRA_CAR_NUMBER", mDataList.get(position).carNumber);
        		intent.setClass(CarActivity.this, CarDetailsActivity.class);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

        // Must run before setmSearcHistory so that searchOld is already filled when the SearchView
        // receives it.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mSearchView.setSearchViewListener(this);

        // Runs 150 ms later, so the refresh handler set just below is already attached when
        // autoRefresh fires it.
        mRefreshLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.autoRefresh(true);
                    }
                }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts at page 1 and fetches the total count and that page in
                // parallel.
                mPageNumber = 1;
                getCarAllList();
				getCarList(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
				// Requests whatever page mPageNumber holds, which the last successful load already
				// advanced.
				getCarList(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppList.removeActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a launched activity reloads the list, whatever the request or result
        // code.
        refreshView();
    }

    /**
     * Loads the stored history, trims the stored copy to the last four entries, and fills
     * searchOld with the distinct keywords.
     */
    private void getsearchwords() {
        sp_keyword = SpUtil.getinfo(this, "search_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {
                // When more than four keywords are stored, storage and sp_keyword are rewritten with
                // only the last four, in order and joined by the separator, so the next keyword is
                // appended after them. For a to e this stores b, c, d, e. searchOld still gets every
                // split entry this time.
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX
                        + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_keyword", sp_keyword);
            }
            for (int i = 0; i < split.length; i++) {
                // Skips repeats, so a stored string of a, b, a yields the list a, b.
                if (!searchOld.contains(split[i])) {
                    searchOld.add(split[i]);
                }
            }
        }
    }

    /**
     * Resets paging and shows the refresh indicator, which also triggers onRefreshBegin.
     */
    public void refreshView() {
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }
    
    /**
     * Runs on a background thread and reads mSearchFilter and mPageNumber as they are when it
     * runs.
     */
    @Background
    void getCarList(boolean isFresh) {
		CarListResponse response = mRestClient.getCarList(token, mSearchFilter, mPageNumber, mPageSize);
    	getCarListResult(isFresh, response);
    }
    
    @UiThread
    void getCarListResult(boolean isFresh, CarListResponse response) {
		// The matching indicator is stopped before the error check, so it also stops when the
		// request fails.
		if (isFresh) {
    		mRefreshLayout.refreshComplete();
    	} else {
    		mRefreshLayout.loadMoreComplete(true);
    	}

		if (!BaseResponse.hasErrorWithOperation(response, this)) {
	        if (response.dataList != null) {
	        	// A refresh replaces the list, while load-more appends to it.
	        	if (isFresh) {
	        		mDataList.clear();
	        	}
	        	mTotalPage = response.totalPage;
	            mDataList.addAll(response.dataList);
	            mAdapter.notifyDataSetChanged();
	            
	            // With totalPage 3, page 1 gives 1<3 and leaves load-more on, and page 2 gives
	            // 2<3. After page 3, 3<3 is false and load-more is turned off.
	            boolean hasMore = mPageNumber < mTotalPage;
	            mRefreshLayout.setLoadMoreEnable(hasMore);
	            mPageNumber++;
	        }
	        
	        // The empty view is only updated when the response has no error; on an error it keeps
	        // its last state.
	        if (mDataList.isEmpty()) {
	            mEmptyView.setVisibility(View.VISIBLE);
	        } else {
	            mEmptyView.setVisibility(View.INVISIBLE);
	        }
		}
    }
    
    @Background
    void getCarAllList() {
    	CarListAllResponse response = mRestClient.getCarListAll(token);
    	getCarListAllResule(response);
    }
    
    @UiThread
    void getCarListAllResule(CarListAllResponse response) {
    	// On an error the count shows zero instead of keeping the old value.
    	if (BaseResponse.hasErrorWithOperation(response, this)) {
    		carAllnum.setText("0辆");
    	} else {
    		carAllnum.setText(response.data + "辆");
    	}
    }

    @Override
    public void onSearch(String text) {
        // Set before saveSearchkeyword runs, because its second check reads mSearchFilter.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with HIDE_NOT_ALWAYS closes the keyboard that was opened for typing the
        // search.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCancelSearch() {
        // Clears the filtered rows at once, so they don't stay on screen while the unfiltered
        // reload runs.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        mSearchFilter = "";
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Saves a keyword only if it is non-empty, has no space and is not already in searchOld. It
     * then adds mSearchFilter to searchOld under the same rules; since onSearch set mSearchFilter
     * to text, both checks test the same string. The storage check runs first, before searchOld
     * gains the keyword.
     */
    private void saveSearchkeyword(String text) {
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                sp_keyword = text;
            } else {
                sp_keyword = sp_keyword + Consts.REGEX + text;
            }
            SpUtil.saveinfo(this, "search_keyword", sp_keyword);
        }
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ") && !searchOld.contains(mSearchFilter)) {
            searchOld.add(mSearchFilter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // On this screen only the add-car action is shown.
        menu.findItem(R.id.peccancy).setVisible(false);
        menu.findItem(R.id.add_car).setVisible(true);
        menu.findItem(R.id.add_driver).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_car:
                startActivity(new Intent(CarActivity.this, AddCarActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Reads mDataList directly. getItemId returns the position, which matches the indexing used by
     * the click handler.
     */
    class CarListAdapter extends BaseAdapter {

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
        	// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
        	// view is passed in; otherwise it reuses the cached views.
        	if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_car, null);
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.color_seat = (TextView) convertView.findViewById(R.id.color_seat);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
        	
        	CarInfo dto = mDataList.get(position);
        	// The resource format strings are filled with brand, model and emissions, and with
        	// color and seat count.
        	String carName = String.format(getString(R.string.car_name_format), dto.brand, dto.carModels, dto.emissions);
        	String colorSeat = String.format(getString(R.string.car_color_seat_format), dto.color, dto.seatCount);
        	// string resource id of the status text
        	int carStatus = CarStatus.getCarStatusStr(dto.status);
        	// An empty URL gets Uri.EMPTY, so a recycled row does not keep showing the previous
        	// car's image.
        	if (!StringUtils.IsNullOrEmpty(dto.imgUrl)) {
        		holder.image.setImageURI(dto.imgUrl);
        	} else {
        		holder.image.setImageURI(Uri.EMPTY);
        	}
        	holder.name.setText(carName);
        	holder.number.setText(dto.carNumber);
        	holder.status.setText(carStatus);
        	holder.color_seat.setText(colorSeat);
	        
            return convertView;
        }

        class ViewHolder {
            public SimpleDraweeView image;
            public TextView name;
            public TextView number;
            public TextView status;
            public TextView color_seat;
        }
    }
	
}
