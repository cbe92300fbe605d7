/*
 * Base activity for a pull-to-refresh, paged record list; subclasses supply fetching, row views,
 * ids and click handling. Calling setContentView with a layout that holds list_view,
 * swipeRefreshLayout and empty_layout wires the views and immediately starts a refresh. loadMore
 * decides whether a request may run, fetchData runs the subclass's requestData on an AsyncTask,
 * and finishDataFetch applies the result on the UI thread. pageNum holds the last page loaded, and
 * canLoadMore turns false once a page comes back shorter than pageSize.
 */
package com.vellatix.carrental.car;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.SwipeListView;
import com.vellatix.carrental.data.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一个简单的列表列表继承实现。 这个类预定义了常见的 列表布局， 下拉刷新，分页加载等
 * 在此基础上，你可以只关注业务相关的接口：
 */
public abstract class SimpleRecordListActivity<RecordData> extends BaseActivity {
    /**
     * 每页的大小
     */
    int pageSize = 20;
    /**
     * 页号
     */
    int pageNum = 1;
    /**
     * 是否还可以加载更多
     */
    boolean canLoadMore = true;
    /**
     * 刷新布局
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 列表
     */
    SwipeListView listView;
    /**
     * 列表为空的时候显示的View
     */
    View emptyView;
    /**
     * 列表数据集合
     */
    protected List<RecordData> dataList = new ArrayList<RecordData>();

    /**
     * 设置分页加载的页大小
     */
    public void setPageSize(int pageSize) {
        // Used as the size of the next request and as the threshold below which a returned page
        // ends load-more.
        this.pageSize = pageSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The lookups run after the layout is set, so these ids must exist in it; onInitView then
        // starts loading straight away.
        listView = (SwipeListView) findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyView = findViewById(R.id.empty_layout);
        onInitView();
    }

    /**
     * 默认的View
     */
    public View getEmptyView() {
        return emptyView;
    }

    void onInitView() {
        View headerView = getHeaderView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no records loaded, every tap is ignored, including taps on the header.
                if (dataList == null || dataList.size() <= 0) return;

                // Taps on header rows go to clickHeadView. Other positions are shifted by the
                // header count to index dataList; e.g. with one header, position 3 is record 2.
                if (i < listView.getHeaderViewsCount()) {
                    clickHeadView();
                } else {
                    RecordData data = dataList.get(i - listView.getHeaderViewsCount());
                    showDetailView(data);
                }
            }
        });
        listView.setLoadMoreListen(new SwipeListView.OnLoadMore() {
            @Override
            public void loadMore() {
                SimpleRecordListActivity.this.loadMore(false);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SimpleRecordListActivity.this.loadMore(true);
            }
        });

        loadMore(true);
    }
    /**
     * 设置头布局
     */
    protected View getHeaderView() {
        return null;
    }
    /**
     * A refresh resets pageNum and ignores canLoadMore; a load-more is dropped once canLoadMore is
     * false.
     */
    protected void loadMore(boolean doRefresh) {
        if (doRefresh) {
            pageNum = 1;
        } else if (!canLoadMore) {
            return;
        }
        fetchData(doRefresh);
    }

    /**
     * 触发数据请求
     */
    void fetchData(final boolean doRefresh) {
        AsyncTask<Object, Void, BaseResponse> task = new AsyncTask<Object, Void, BaseResponse>() {
            private List<RecordData> list = new ArrayList<RecordData>();

            @Override
            protected BaseResponse doInBackground(Object... params) {
                // A refresh asks for page 1. Load-more asks for the page after pageNum, the last
                // one loaded, e.g. 3 after two full pages.
                return requestData(list, doRefresh ? 1 : pageNum + 1, pageSize);
            }

            @Override
            protected void onPostExecute(BaseResponse response) {
                super.onPostExecute(response);
                finishDataFetch(response, list, doRefresh);
            }
        };
        task.execute();
    }

    /**
     * 数据已拿回来， 刷新UI
     */
    protected void finishDataFetch(BaseResponse response, List<RecordData> list, boolean doRefresh) {
        // Both indicators are stopped before the error check, so they also stop after a failed
        // request.
        swipeRefreshLayout.setRefreshing(false);
        listView.onLoadComplete();
        // On error dataList, pageNum and canLoadMore stay unchanged.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (doRefresh) {
                dataList.clear();
                // A refresh re-enables load-more and only load-more advances pageNum. Starting
                // from pageNum 1, two successful load-mores request pages 2 and 3.
                canLoadMore = true;
            } else {
                pageNum++;
            }
            // A short page ends paging: with pageSize 20, a return of 7 records sets canLoadMore
            // false. A null list leaves the flag unchanged.
            if (null != list && list.size() < pageSize) {//本次返回的数据已经不多了
                canLoadMore = false;
            }
            if (null != list) {
                dataList.addAll(list);
            }
            if (dataList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 列表Adapter
     */
    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids come from the subclass, not from the position.
            return getId(dataList.get(i));
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RecordData data = dataList.get(i);
            // Each row is built by the subclass's getView, which receives the recycled view if
            // there is one.
            return SimpleRecordListActivity.this.getView(convertView, data);
        }
    };

    /**
     * 子类实现：  点击头布局
     */
    protected abstract void clickHeadView();

    /**
     * 子类实现： 列表Item的ID， 如果是sql数据库可以将主键ID返回
     */
    protected abstract long getId(RecordData data);

    /**
     * 子类实现： 请求列表数据
     *
     * @param list 请求结果保存在这里
     * @return 返回请求的后台服务结果，
     */
    protected abstract BaseResponse requestData(List<RecordData> list, int pageNumber, int pageSize);

    /**
     * 子类实现： 显示每条数据的Item
     */
    protected abstract View getView(View view, RecordData data);

    /**
     * 子类实现： 显示细节信息
     */
    protected abstract void showDetailView(RecordData data);

}
