/*
 * Lets the user pick a driver from a paged, searchable list and returns the chosen name and id to
 * the caller with RESULT_OK. A pull-to-refresh reloads page 1, and load-more fetches the next
 * page. Both run the request on a background thread and pass the response to a UI-thread method
 * that fills two parallel lists read by the adapter. Search text becomes the filter sent with each
 * request and is also kept in shared preferences as a delimited keyword history, which is trimmed
 * when loaded. The back arrow asks for confirmation before closing.
 */
package com.vellatix.carrental.sendorders;

import android.app.Activity;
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
import com.vellatix.carrental.data.response.GetAvailableDriversResponse;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_driver_select)
public class SelectDriverActivity extends BaseActivity implements SearchView.SearchViewListener {

	@ViewById(R.id.empty_layout)
	View mEmptyView;
	@ViewById(R.id.swipe_container)
	PtrClassicFrameLayout mRefreshLayout;
	@ViewById(R.id.listView)
	ListView mListView;
	@ViewById(R.id.search_view)
	SearchView mSearchView;
	@ViewById(R.id.toolbar)
	Toolbar toolbar;
	
	/**
	 * Keywords handed to the search view as history; filled from preferences at start and added to
	 * on each search.
	 */
	private List<String> searchOld = new ArrayList<String>();
	/**
	 * Delimited copy of the stored keyword preference, with entries joined by Consts.REGEX; new
	 * keywords are appended to it.
	 */
	private String sp_keyword;
	
	/**
	 * Parallel to mDataListId: index i in both lists is the same driver, because they are cleared
	 * and appended together.
	 */
	ArrayList<String> mDataList = new ArrayList<String>();
	ArrayList<String> mDataListId = new ArrayList<String>();
	
	SelectDriverListAdapter mAdapter = new SelectDriverListAdapter();

	String mSearchFilter = "";
	/**
	 * Next page to request: reset to 1 on refresh and advanced by one after each successful
	 * response.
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

		mRestClient = MyApplication_.getInstance().restClient();
		mActivityHelper = ActivityHelper_.getInstance_(BMapManager.getContext());
		
		// 加载搜索记录
		getsearchwords();
		mSearchView.setmSearcHistory(searchOld);

		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The adapter shows mDataList, so the clicked position picks the matching id from
				// the parallel list.
				String driverId = mDataListId.get(position);
				String driver = mDataList.get(position);
				intent.putExtra("driver", driver);
				intent.putExtra("driverId", driverId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		mSearchView.setSearchViewListener(this);
		
		// The delayed auto-refresh fires after the PtrHandler below has been set, so the first
		// load goes through onRefreshBegin.
		mRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRefreshLayout.autoRefresh(true);
			}
		}, 150);
		
		// 配置下拉刷新事件
		mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Reset before the request so a refresh always starts again from the first page.
				pageNumber = 1;
				getAvailableDrivers(true);
			}
		});

		// 设置加载更多监听器
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				// Uses pageNumber as the previous successful response left it.
				getAvailableDrivers(false);
			}
		});
		
	}

	public void refreshView() {
		mRefreshLayout.autoRefresh(true);
	}
	
	// 获得搜索记录
	private void getsearchwords(){
		sp_keyword = SpUtil.getinfo(this, "search_keyword_driver", "");
		if(!TextUtils.isEmpty(sp_keyword)){
			// String.split treats Consts.REGEX as a regular expression.
			String[] split = sp_keyword.split(Consts.REGEX);
			// When more than four entries are stored, only the last four are saved, in order, and
			// sp_keyword holds them. For example, a,b,c,d,e becomes b,c,d,e. The in-memory list
			// still gets all of them on this load.
			if(split.length > 4){
				sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
				SpUtil.saveinfo(this, "search_keyword_driver", sp_keyword);
			}
			// Skips entries already present, so a stored keyword appears once.
			for (int i = 0; i < split.length; i++) {
				if(!searchOld.contains(split[i])){
					searchOld.add(split[i]);
				}
			}
		}
	}
	
	@Background
	void getAvailableDrivers(boolean refresh) {
		// Reads pageNumber and mSearchFilter as they are when this background call runs.
		GetAvailableDriversResponse response = mRestClient.getAvailableDrivers(token, pageNumber, pageSize, mSearchFilter);
		// Results are handed to the UI thread, since only there may the views and lists be touched.
		setAvailableDrivers(refresh, response);
	}

	@UiThread
	void setAvailableDrivers(boolean refresh, GetAvailableDriversResponse response) {
		// The spinner or footer is stopped before the error check, so it also ends on a failed
		// response.
		if (refresh) {
			mRefreshLayout.refreshComplete();
		} else {
			mRefreshLayout.loadMoreComplete(true);
		}
		// On error the lists and pageNumber are left as they were, so the next attempt asks for
		// the same page.
		if (!BaseResponse.hasErrorWithOperation(response, this)) {
			// A refresh replaces the rows with page 1; load-more appends the next page.
			if (refresh) {
				mDataList.clear();
				mDataListId.clear();
			}
			List<GetAvailableDriversResponse.DataListBean> dataList = response.dataList;
			for (int i = 0; i < dataList.size(); i++) {
				String driver_name = dataList.get(i).name;
				String driver_id = dataList.get(i).id + "";
				mDataListId.add(driver_id);
				mDataList.add(driver_name);
			}
			// For example, with totalPage 3, page 1 leaves load-more on (1 < 3) and sets
			// pageNumber to 2. Page 3 turns it off (3 < 3 is false) and sets pageNumber to 4.
			mRefreshLayout.setLoadMoreEnable(pageNumber < response.totalPage);
			pageNumber += 1;

			mAdapter.notifyDataSetChanged();

			// Shown only after a successful response. INVISIBLE keeps the view's space in the
			// layout.
			if (mDataList.isEmpty()) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onSearch(String text) {
		// Set before autoRefresh so the refresh request sends the new filter.
		mSearchFilter = text;
		//存储搜索关键字
		saveSearchkeyword(text);
		
		mRefreshLayout.autoRefresh(true);
	}

	// 保存搜索关键字
	private void saveSearchkeyword(String text){
		
		// Only non-empty keywords that are not yet in the history and contain no space are stored.
		// The new text is joined to the existing string with Consts.REGEX, or stored alone when
		// nothing is stored yet.
		if(!TextUtils.isEmpty(text)&&!searchOld.contains(text) && !text.contains(" ")){
			if(TextUtils.isEmpty(sp_keyword)){
				SpUtil.saveinfo(this, "search_keyword_driver", text);
			}else{
				SpUtil.saveinfo(this, "search_keyword_driver", sp_keyword+ Consts.REGEX+text);
			}
			// sp_keyword keeps what is stored, so a later new keyword is appended after this one.
			sp_keyword = SpUtil.getinfo(this, "search_keyword_driver", "");
		}
		// The filter equals the text passed in from onSearch. It goes into the in-memory history
		// whenever it is non-empty and has no space.
		if(!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")){
			searchOld.add(mSearchFilter);
		}
	}
	
	@Override
	public void onCancelSearch() {
		// An empty filter is sent with the refresh that follows.
		mSearchFilter = "";
		mRefreshLayout.autoRefresh(true);
	}

	/**
	 * Confirm closes the activity without calling setResult; cancel only closes the dialog.
	 */
	private void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.driver_confirm_exit);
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

	class SelectDriverListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An item count of zero, not an exception, if the list is null.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList == null ? null : mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		class ViewHolder {
			public TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row only when no recycled view is given, and caches its TextView in the
			// tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.select_orders_driver_car_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.driver_or_car_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mDataList.get(position));
			return convertView;
		}
	}
}
