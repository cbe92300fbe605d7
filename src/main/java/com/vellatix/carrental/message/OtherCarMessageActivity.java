package com.vellatix.carrental.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLongStayDetailResponse;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_longstay_car_message)
public class OtherCarMessageActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView title;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.listView)
    ListView mListView;
    private LongStayCarAdapter mAdapter;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    private String carId, messageType;
    ArrayList<GetLongStayDetailResponse.DataBean> mDataList = new ArrayList<>();
    int mPageNumber = 1;
    int mTotalPage = 0;
    final int mPageSize = 20;

    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherCarMessageActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
        Intent intent = getIntent();
        carId = intent.getStringExtra("carId");
        messageType = intent.getStringExtra("messageType");
        mAdapter = new LongStayCarAdapter();
        mListView.setAdapter(mAdapter);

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
                getLongStayCarList(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getLongStayCarList(false);
            }
        });
    }

    @Background
    void getLongStayCarList(boolean refresh) {

        GetLongStayDetailResponse response = mRestClient.getLongStayDetail(token, mPageNumber + "", mPageSize + "",
                carId, messageType + "");

        int code = response.code;
        String message = response.message;

        getLongStayCarListResult(refresh, response);
    }

    @UiThread
    void getLongStayCarListResult(boolean refresh, GetLongStayDetailResponse response) {
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data != null) {
                if (refresh) {
                    mDataList.clear();
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.data);
                if (!mDataList.isEmpty()) {
                    title.setText(mDataList.get(0).carNumber + "");
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setLoadMoreEnable(mPageNumber < mTotalPage ? true : false);
                mPageNumber++;
            }
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class LongStayCarAdapter extends BaseAdapter {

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_other_car_message, null);
                holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
                holder.tv_stay_driver = (TextView) convertView.findViewById(R.id.tv_stay_driver);
                holder.tv_stay_add = (TextView) convertView.findViewById(R.id.tv_stay_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetLongStayDetailResponse.DataBean dataListBean = mDataList.get(position);
            switch (Integer.parseInt(messageType)) {
                case 3://GPS离线消息
                    holder.tv_message_title.setText("GPS离线消息");
                    break;
                case 5:
                    holder.tv_message_title.setText("保养提醒消息");
                    break;
                case 7://GPS拆除消息
                    holder.tv_message_title.setText("GPS拆除消息");
                    break;
                case 9://出围栏
                    holder.tv_message_title.setText("出围栏警报消息");
                    break;
                case 10://年检
                    holder.tv_message_title.setText("年检提醒消息");
                    break;
                case 11://保险
                    holder.tv_message_title.setText("保险提醒消息");
                    break;
            }

            holder.tv_message_time.setText(dataListBean.create_time);
            holder.tv_stay_driver.setText(dataListBean.driverName);
            holder.tv_stay_add.setText(dataListBean.content);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_message_time, tv_message_title, tv_stay_driver, tv_stay_add;
        }

    }
}
