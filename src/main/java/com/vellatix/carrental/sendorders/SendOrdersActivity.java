/*
 * Shows a paged, pull-to-refresh list of orders that can be filtered by a status code and a search
 * keyword. Tapping a status radio button, pulling to refresh or submitting a search resets to page
 * 1 and calls GetSendOrdersList on a background thread, and GetSendOrdersListResult fills
 * mDataList on the UI thread for the inner adapter. The fields status, mSearchFilter and
 * mPageNumber are shared between the request and its result handler, and mPageNumber only advances
 * after a successful page. A refresh also reloads per-status counts into the radio button labels.
 * Submitted keywords are kept as a delimited string in SpUtil and offered to the SearchView as
 * history.
 */
package com.vellatix.carrental.sendorders;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.request.OrdersMenuListRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CountByStatusResponse;
import com.vellatix.carrental.data.response.GetSearchOrderResponse;
import com.vellatix.carrental.data.sendordersListInfo;
import com.vellatix.carrental.data.type.OrdersListType;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Receives search and cancel callbacks from the SearchView, and each of them ends by starting a
 * refresh.
 */
@EActivity(R.layout.activity_send_orders)
public class SendOrdersActivity extends BaseActivity implements SearchView.SearchViewListener {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.list_type)
    TextView listTypeView;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.rg_sort)
    RadioGroup rg_sort;
    @ViewById(R.id.rb_all)
    RadioButton rb_all;
    @ViewById(R.id.rb_send)
    RadioButton rb_send;
    @ViewById(R.id.rb_depart)
    RadioButton rb_depart;
    @ViewById(R.id.rb_accomplish)
    RadioButton rb_accomplish;
    @ViewById(R.id.rb_cancel)
    RadioButton rb_cancel;
    /**
     * Radio button whose text is highlighted, and the one checked again after a search or cancel.
     */
    private RadioButton previousChecked;

    /**
     * Mirror of the delimited keyword string held in SpUtil, which saveSearchkeyword appends to.
     */
    private String sp_keyword;
    private List<String> searchOld = new ArrayList<>();
    SendOrdersListAdapter mAdapter;
    ArrayList<sendordersListInfo> mDataList = new ArrayList<>();
    /**
     * One-based number of the next page to request; it is reset to 1 before each reload and
     * incremented after each successful page.
     */
    int mPageNumber = 1;
    /**
     * Total page count from the latest successful response, used to decide whether load-more stays
     * enabled.
     */
    int mTotalPage = 0;
    final int pageSize = 10;
    /**
     * Search keyword sent with every list request; an empty string means no keyword filter.
     */
    String mSearchFilter = "";
    /**
     * Status chosen in the popup menu; it is copied into status only when onSearch runs, so
     * picking a menu item alone does not reload.
     */
    String mStatus = "";

    OrdersMenuListRequest request = new OrdersMenuListRequest();


    @Click({R.id.rb_all, R.id.rb_send, R.id.rb_depart, R.id.rb_accomplish, R.id.rb_cancel,})
    void onclick(View view) {
        // Resetting before the load makes the request ask for the first page and makes the result
        // replace the list.
        mPageNumber = 1;
        switch (view.getId()) {
            case R.id.rb_all:
                // The field declared further down is written, not mStatus, so the filter applies
                // at once and the popup selection stays as it was.
                status = "";
                GetSendOrdersList(true);
                previousChecked = rb_all;
                setCheckedTextColor(previousChecked);
                break;
            case R.id.rb_send:
                status = "0";
                GetSendOrdersList(true);
                mAdapter.notifyDataSetChanged();
                previousChecked = rb_send;
                setCheckedTextColor(previousChecked);
                break;
            case R.id.rb_depart:
                status = "1";
                GetSendOrdersList(true);
                mAdapter.notifyDataSetChanged();
                previousChecked = rb_depart;
                setCheckedTextColor(previousChecked);
                break;
            case R.id.rb_accomplish:
                status = "2";
                GetSendOrdersList(true);
                mAdapter.notifyDataSetChanged();
                previousChecked = rb_accomplish;
                setCheckedTextColor(previousChecked);
                break;
            case R.id.rb_cancel:
                status = "3";
                GetSendOrdersList(true);
                previousChecked = rb_cancel;
                setCheckedTextColor(previousChecked);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Click(R.id.spinner)
    void selectType() {
        showPopup(listTypeView);
    }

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

        // The all button is checked first so that setCheckedTextColor finds it checked and
        // highlights it.
        rb_all.setChecked(true);
        previousChecked = rb_all;
        setCheckedTextColor(previousChecked);
        mAdapter = new SendOrdersListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes mDataList directly, since the adapter shows that list
                // in order.
                int orderslistId = mDataList.get(position).orderslistId;

                OrdersListDetailsActivity_.intent(SendOrdersActivity.this).extra("ordersId", orderslistId).start();
            }
        });

        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mSearchView.setSearchViewListener(this);
        // The first automatic refresh is posted 150 ms later, which triggers onRefreshBegin below
        // and loads the counts and page 1.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh reloads the per-status counts, passing an empty status.
                getOrdersStatuscount(token, "");
                mPageNumber = 1;
                GetSendOrdersList(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Loading more requests mPageNumber, which already points past the last page
                // received.
                GetSendOrdersList(false);
            }
        });
    }

     /*
    创建PopupMenu对象
    参数一代表上下文上下文
    参数而代表PopupMenu显示的参照视图，PopupMenu会显示在参照视图的下方
 */
    public void showPopup(View v) {
        // Shows the status menu anchored below the given view. A choice updates request.type, the
        // label text and mStatus without running a new query.
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_creat:
                        request.type = OrdersListType.CREAT;
                        listTypeView.setText(R.string.orders_state_creat);
                        mStatus = "0";
                        break;
                    case R.id.menu_goout:
                        request.type = OrdersListType.GOOUT;
                        listTypeView.setText(R.string.orders_state_goout);
                        mStatus = "1";
                        break;
                    case R.id.menu_finish:
                        request.type = OrdersListType.FINISH;
                        listTypeView.setText(R.string.orders_state_finish);
                        mStatus = "2";
                        break;
                    case R.id.menu_cancel:
                        request.type = OrdersListType.CANCEL;
                        listTypeView.setText(R.string.orders_state_cancel);
                        mStatus = "3";
                        break;
                    default:
                        request.type = OrdersListType.ALL;
                        listTypeView.setText(R.string.orders_state_all);
                        mStatus = "";
                        break;
                }
                return true;
            }
        });
        inflater.inflate(R.menu.menu_orders_list_type, popup.getMenu());
        popup.show();
    }

    /**
     * Greys out all five buttons, then colours only the given one orange, and only if it is
     * checked.
     */
    private void setCheckedTextColor(RadioButton previousChecked) {
        rb_all.setTextColor(Color.parseColor("#c8c8c8"));
        rb_send.setTextColor(Color.parseColor("#c8c8c8"));
        rb_depart.setTextColor(Color.parseColor("#c8c8c8"));
        rb_accomplish.setTextColor(Color.parseColor("#c8c8c8"));
        rb_cancel.setTextColor(Color.parseColor("#c8c8c8"));
        if (previousChecked.isChecked()) {
            previousChecked.setTextColor(Color.parseColor("#ff6c00"));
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
        menu.findItem(R.id.peccancy).setVisible(false);
        menu.findItem(R.id.add_car).setVisible(false);
        menu.findItem(R.id.add_driver).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The add_driver item opens the screen for adding an order.
            case R.id.add_driver:
                AddOrdersActivity_.intent(this).start();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the saved keyword history into searchOld before initView passes that list to the
     * SearchView.
     */
    private void getsearchwords() {
        sp_keyword = SpUtil.getinfo(this, "search_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            String[] split = sp_keyword.split(Consts.REGEX);
            // The stored history is cut to the last four keywords, in order. For example, the
            // entries a,b,c,d,e are stored as b,c,d,e, and sp_keyword holds what is stored.
            // searchOld still holds the full list read here.
            if (split.length > 4) {
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_keyword", sp_keyword);
            }
            // Duplicates in the stored string are added to searchOld only once.
            for (int i = 0; i < split.length; i++) {
                if (!searchOld.contains(split[i])) {
                    searchOld.add(split[i]);
                }
            }
        }
    }

    /**
     * 获取派单统计
     */
    @Background
    void getOrdersStatuscount(String token, String status) {
        // Runs off the UI thread, then hands the response to the UI-thread method that updates the
        // labels.
        CountByStatusResponse response = mRestClient.getOrdersStatuscount(token, status);
        setOrdersStatuscount(response);
    }

    @UiThread
    void setOrdersStatuscount(CountByStatusResponse response) {
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            List<CountByStatusResponse.DataBean> data = response.data;
            // Sum over statuses 0 to 3 only. Any other status in the response is skipped and adds
            // nothing to the total.
            int num = 0;
            for (int i = 0; i < data.size(); i++) {
                switch (data.get(i).status) {
                    case 0:
                        num = num + data.get(i).count;
                        if (data.get(i).count != 0) {
                            rb_send.setText("已派单(" + data.get(i).count + ")");
                        }

                        break;
                    case 1:
                        num = num + data.get(i).count;
                        if (data.get(i).count != 0) {
                            rb_depart.setText("已出发(" + data.get(i).count + ")");
                        }

                        break;
                    case 2:
                        num = num + data.get(i).count;
                        if (data.get(i).count != 0) {
                            rb_accomplish.setText("已完成(" + data.get(i).count + ")");
                        }

                        break;
                    case 3:
                        num = num + data.get(i).count;
                        if (data.get(i).count != 0) {
                            rb_cancel.setText("已取消(" + data.get(i).count + ")");
                        }

                        break;
                }
            }
            if (num != 0) {
                rb_all.setText("全部(" + num + ")");
            }
        }
    }


    String sTime;
    String eTime;
    String status;

    @Background
    void GetSendOrdersList(boolean refresh) {
        // Page number and page size of 10 are sent as strings, together with the current keyword
        // and status.
        GetSearchOrderResponse response = mRestClient.getsearchOrdersdetail(token, mPageNumber + "", String.valueOf(pageSize), mSearchFilter, sTime, eTime, status);
        GetSendOrdersListResult(refresh, response);
    }

    @UiThread
    void GetSendOrdersListResult(boolean refresh, GetSearchOrderResponse response) {
        // The refresh or load-more indicator is stopped before any checks, so it also ends when
        // the response has an error.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (!BaseResponse.hasErrorWithOperation(response, this)) {

            if (response.dataList != null) {
                // A refresh replaces the list, while a load-more appends to it.
                if (refresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                List<GetSearchOrderResponse.DataListBean> dataList = response.dataList;
                for (int i = 0; i < dataList.size(); i++) {
                    // Null entries are skipped, so a page may add fewer than 10 rows.
                    if (dataList.get(i) != null) {
                        sendordersListInfo info = new sendordersListInfo();
                        info.orderslistId = response.dataList.get(i).id;
                        info.carnum = response.dataList.get(i).carNumber;
                        info.carmodel = response.dataList.get(i).carModels;
                        info.firstdrivername = response.dataList.get(i).driver_name;
                        info.seconddrivername = response.dataList.get(i).codriver_name;
                        info.orderstatus = response.dataList.get(i).status;
                        info.ordertime = response.dataList.get(i).create_time;

                        mDataList.add(info);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Load-more stays enabled while the page just received is below the total. With
                // totalPage 3, page 1 enables it and page 3 disables it, and mPageNumber becomes 2
                // and 4 respectively.
                boolean hasMore = mPageNumber >= mTotalPage ? false : true;
                mRefreshLayout.setLoadMoreEnable(hasMore);
                mPageNumber++;
            }
            // The empty view is updated only when the response has no error, and it also reflects
            // rows kept from earlier pages.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public void onSearch(String text) {
        mSearchFilter = text;
        status = mStatus;
        if (status.equals("0")) {
            previousChecked = rb_send;
        } else if (status.equals("1")) {
            previousChecked = rb_depart;
        } else if (status.equals("2")) {
            previousChecked = rb_accomplish;
        } else if (status.equals("3")) {
            previousChecked = rb_cancel;
        } else {
            previousChecked = rb_all;
        }
        // Checking the button before setCheckedTextColor is needed, since that method only
        // highlights a checked button.
        previousChecked.setChecked(true);
        setCheckedTextColor(previousChecked);
        saveSearchkeyword(text);
        // The refresh goes through onRefreshBegin, which resets to page 1 and sends the new
        // keyword and status.
        mRefreshLayout.autoRefresh(true);
    }

    private void saveSearchkeyword(String text) {
        // A keyword is persisted only if it is non-empty, contains no space and is not already in
        // the history. It is appended to sp_keyword, which then holds the stored string again.
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                SpUtil.saveinfo(this, "search_keyword", text);
            } else {
                SpUtil.saveinfo(this, "search_keyword", sp_keyword + Consts.REGEX + text);
            }
            sp_keyword = SpUtil.getinfo(this, "search_keyword", "");
        }
        // mSearchFilter equals the submitted text here, so adding it to searchOld stops the same
        // keyword from being stored again during this screen's lifetime.
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }
    }


    @Override
    public void onCancelSearch() {
        mSearchFilter = "";
        status = "";
        previousChecked = rb_all;
        previousChecked.setChecked(true);
        setCheckedTextColor(previousChecked);
        mRefreshLayout.autoRefresh(true);


    }

    /**
     * Reads rows straight from mDataList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class SendOrdersListAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.orders_list_item, null);
                holder.car_num = ((TextView) convertView.findViewById(R.id.car_num));
                holder.first_driver_name = ((TextView) convertView.findViewById(R.id.first_driver_name));
                holder.car_model = ((TextView) convertView.findViewById(R.id.car_model));
                holder.second_driver_name = ((TextView) convertView.findViewById(R.id.second_driver_name));
                holder.order_status = ((TextView) convertView.findViewById(R.id.order_status));
                holder.order_driver_status = ((TextView) convertView.findViewById(R.id.order_driver_status));
                holder.order_time = ((TextView) convertView.findViewById(R.id.order_time));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            sendordersListInfo item = mDataList.get(position);
            holder.car_num.setText(item.carnum);
            holder.first_driver_name.setText("主驾驶:" + item.firstdrivername);
            holder.car_model.setText(item.carmodel);
            // An empty co-driver name shows the label with nothing after it.
            if (TextUtils.isEmpty(item.seconddrivername)) {
                holder.second_driver_name.setText("副驾驶:");
            } else {
                holder.second_driver_name.setText("副驾驶:" + item.seconddrivername);
            }
            // Codes 0, 10 and 11 share the same status label and differ only in the secondary
            // driver text. Codes 1 to 3 hide that text, and code 3 alone is drawn in black.
            if (item.orderstatus == 0) {
                holder.order_status.setText("已派单");
                holder.order_driver_status.setVisibility(View.VISIBLE);
                holder.order_driver_status.setText("等待司机确认");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_bottom_color));
            } else if (item.orderstatus == 1) {
                holder.order_driver_status.setVisibility(View.INVISIBLE);
                holder.order_status.setText("已出发");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_bottom_color));
            } else if (item.orderstatus == 2) {
                holder.order_driver_status.setVisibility(View.INVISIBLE);
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_bottom_color));
            } else if (item.orderstatus == 3) {
                holder.order_status.setTextColor(Color.BLACK);
                holder.order_driver_status.setVisibility(View.INVISIBLE);
                holder.order_status.setText("已取消");
            } else if (item.orderstatus == 10) {
                holder.order_status.setText("已派单");
                holder.order_driver_status.setVisibility(View.VISIBLE);
                holder.order_driver_status.setText("司机已确认");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_bottom_color));
            } else if (item.orderstatus == 11) {
                holder.order_status.setText("已派单");
                holder.order_driver_status.setVisibility(View.VISIBLE);
                holder.order_driver_status.setText("司机已拒绝");
                holder.order_status.setTextColor(getResources().getColor(R.color.text_bottom_color));
            }
            // Keeps what lies before the second colon, which cuts the seconds, so "08:30:15"
            // becomes "08:30". The time string must contain at least one colon.
            String[] split = item.ordertime.split(":");
            holder.order_time.setText(split[0] + ":" + split[1]);
            return convertView;
        }

        /**
         * Holds the row's text views once they have been found, and is stored as the row view's
         * tag.
         */
        class ViewHolder {
            TextView car_num;
            TextView car_model;
            TextView first_driver_name;
            TextView second_driver_name;
            TextView order_status;
            TextView order_driver_status;
            TextView order_time;
        }
    }
}
