/*
 * Shows a paged list of financial products of one type, which is read from the "productType"
 * intent extra and also sets the toolbar title. A pull-to-refresh layout starts page 1
 * automatically shortly after setup, and later load-more gestures request the following pages.
 * getFinancialList fetches one page on a background thread and hands it to getFinancialListResult
 * on the UI thread. That method appends the page, advances mPageNumber and decides whether loading
 * more stays enabled. Tapping a row opens the car-loan screen for types 3 and 4, or the general
 * product screen for any other type.
 */
package com.vellatix.carrental.financial;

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
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetFinancialProductResponse;
import com.vellatix.carrental.myinfo.MyApplyForActivity_;
import com.vellatix.carrental.rest.MyRestClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_financial)
public class FinancialActivity extends BaseActivity {

    /**
     * Formats rates with exactly two decimals, e.g. 0.0523 × 100 gives "5.23".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.title_apply)
    TextView title_apply;

    ActivityHelper_ mActivityHelper;
    MyRestClient mRestClient;

    /**
     * Holds every page loaded since the last refresh, in server order; the adapter and the item
     * click handler both index into it by list position.
     */
    ArrayList<GetFinancialProductResponse.DataListBean> mDataList = new ArrayList<>();
    FinancialListAdapter mAdapter = new FinancialListAdapter();
    /**
     * Next page to request; 1-based, reset to 1 on refresh and advanced after each page whose data
     * list is non-null.
     */
    int mPageNumber = 1;
    /**
     * Page count reported by the last successful response; compared with mPageNumber to decide
     * whether load-more stays on.
     */
    int mTotalPage = 0;
    final int mPageSize = 20;
    String mSearchFilter = "";

    /**
     * 产品类型 1.新车库存融资 2.二手车库存融资 3.新车贷款 4.二手车贷款 5.车抵贷 6.商用车融资
     */
    String productType;

    @Click(R.id.title_apply)
    void title_apply(){

        MyApplyForActivity_.intent(this).start();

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


        mRestClient = MyApplication_.getInstance().restClient();
        mActivityHelper = ActivityHelper_.getInstance_(this);

        productType = getIntent().getStringExtra("productType");
        // The extra must be a decimal integer string, or parseInt throws; values outside 1–6 leave
        // the title unchanged.
        switch (Integer.parseInt(productType)) {
            case 1:
                title.setText("新车库存融资");
                break;
            case 2:
                title.setText("二手车库存融资");
                break;
            case 3:
                title.setText("新车贷款");
                break;
            case 4:
                title.setText("二手车贷款");
                break;
            case 5:
                title.setText("车抵贷");
                break;
            case 6:
                title.setText("商用车融资");
                break;
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the raw extra string, so "3" and "4" must arrive exactly in that form
                // to open the car-loan screen.
                if ("3".equals(productType) || "4".equals(productType)) {
                    GetFinancialProductResponse.DataListBean dataListBean = mDataList.get(position);
                    CarLoadProductActivity_.intent(FinancialActivity.this).extra("productType", productType).extra("FinancialProduct", dataListBean).start();
                } else {
                    GetFinancialProductResponse.DataListBean dataListBean = mDataList.get(position);
                    FinancialContentActivity_.intent(FinancialActivity.this).extra("productType", productType).extra("FinancialProduct", dataListBean).start();
                }
            }
        });


        // The handlers below are installed before this 150 ms post fires, so the automatic refresh
        // reaches onRefreshBegin and loads page 1.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNumber = 1;
                getFinancialList(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                getFinancialList(false);
            }
        });
    }


    /**
     * Resets paging and triggers the same automatic refresh, which in turn reaches onRefreshBegin.
     */
    public void refreshView() {
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }

    @Background
    void getFinancialList(boolean isRefresh) {
        // Runs off the main thread; mPageNumber is read at call time, so the page requested is
        // whatever the last result left it at.
        GetFinancialProductResponse response = mRestClient.getFinancialProductList(token, mPageNumber, mPageSize, productType);
        getFinancialListResult(isRefresh, response);
    }

    @UiThread
    void getFinancialListResult(boolean isRefresh, GetFinancialProductResponse response) {
        // The refresh or load-more indicator is ended before the response is checked, so it also
        // stops when the request fails.
        if (isRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        // When an error is reported, the list, paging state and empty view are all left as they
        // were.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.dataList != null) {
                if (isRefresh) {
                    // A refresh replaces the list, while load-more appends to it.
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.dataList);
                mAdapter.notifyDataSetChanged();
                // Example: after page 1 of 3 loads, 1 < 3 keeps load-more on and mPageNumber
                // becomes 2; once page 3 loads, 3 < 3 turns it off.
                boolean enableLoadMore = mPageNumber < mTotalPage;
                mRefreshLayout.setLoadMoreEnable(enableLoadMore);
                mPageNumber++;
            }
            // Evaluated even when dataList is null, so the empty view reflects whatever is already
            // in the list.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class FinancialListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (mDataList == null) ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return (mDataList == null) ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // child lookups are cached in the tag.
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_financial, null);

                holder.financial_name = (TextView) convertView.findViewById(R.id.financial_name);
                holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
                holder.years_interest = (TextView) convertView.findViewById(R.id.years_interest);
                holder.symbol = (TextView) convertView.findViewById(R.id.symbol);
                holder.day_and_month = (TextView) convertView.findViewById(R.id.day_and_month);
                holder.first_pay_num = (TextView) convertView.findViewById(R.id.first_pay_num);
                holder.month_time = (TextView) convertView.findViewById(R.id.month_time);
                holder.period_of_validity = (TextView) convertView.findViewById(R.id.period_of_validity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetFinancialProductResponse.DataListBean data = mDataList.get(position);

            // Charge type 0 labels the rate and term per day and type 1 per month; for any other
            // value the row's texts are not written, so a recycled row keeps what it showed
            // before.
            if (data.charge_type == 0) {
                holder.financial_name.setText(data.name);
                holder.ratingbar.setRating(data.favorable_rate);
                // Rate type 0 is shown as a percentage (× 100); any other rate type is shown per
                // mille (× 1000), e.g. 0.0005 becomes "0.50" ‰.
                if (data.loan_rate_type == 0) {
                    holder.years_interest.setText("" + df.format(data.loan_rate * 100));
                    holder.symbol.setText("%");
                } else {
                    holder.years_interest.setText("" + df.format(data.loan_rate * 1000));
                    holder.symbol.setText("‰");
                }
                // The ratio is concatenated without df, so it is shown in Java's default number
                // formatting rather than with two decimals.
                holder.first_pay_num.setText((data.max_ratio * 100) + "%");
                holder.day_and_month.setText("/日");
                holder.month_time.setText(data.due_time + "日");
                holder.period_of_validity.setText(data.deadline + "");
            } else if (data.charge_type == 1) {
                holder.financial_name.setText(data.name);
                holder.ratingbar.setRating(data.favorable_rate);
                if (data.loan_rate_type == 0) {
                    holder.years_interest.setText("" + df.format(data.loan_rate * 100));
                    holder.symbol.setText("%");
                } else {
                    holder.years_interest.setText("" + df.format(data.loan_rate * 1000));
                    holder.symbol.setText("‰");
                }
                holder.first_pay_num.setText((data.max_ratio * 100) + "%");
                holder.day_and_month.setText("/月");
                holder.month_time.setText(data.due_time + "月");
                holder.period_of_validity.setText(data.deadline + "");

            }


            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById calls.
         */
        class ViewHolder {
            public TextView financial_name;
            public RatingBar ratingbar;
            public TextView years_interest;
            public TextView symbol;
            public TextView day_and_month;
            public TextView first_pay_num;
            public TextView month_time;
            public TextView period_of_validity;
        }
    }
}
