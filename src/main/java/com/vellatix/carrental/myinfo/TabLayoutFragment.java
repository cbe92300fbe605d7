/*
 * Shows one category of the user's financing applications as a list with pull-to-refresh and
 * load-more paging. The type arrives as an argument, is read in onCreate and is sent to the server
 * minus one. Each refresh or load-more calls getFinancialApplyList, which fetches a page of 20 on
 * a new thread, parks the response and the refresh flag in fields and signals the handler. The
 * handler then calls getFinancialApplyListResult on the UI thread, which updates mDataList, the
 * page counter and the empty view. The list adapter reads mDataList directly, and item clicks
 * index into that same list.
 */
package com.vellatix.carrental.myinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetFinancialApplyListResponse;
import com.vellatix.carrental.financial.ApprovalProgressActivity_;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;

import java.util.ArrayList;

    public class TabLayoutFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private GetFinancialApplyListResponse response;
    private int type;
    private View view;
    LayoutInflater mLayoutInflater;
    PtrClassicFrameLayout mRefreshLayout;
    ArrayList<GetFinancialApplyListResponse.DataListBean> mDataList = new ArrayList<GetFinancialApplyListResponse.DataListBean>();
    FinanciaApplyListAdapter mAdapter = new FinanciaApplyListAdapter();
    private ListView mListView;
    MyRestClient mRestClient;
    ActivityHelper_ mActivityHelper;
    View mEmptyView;
    /**
     * The next page to request: a refresh starts again at 1, and each page that arrives advances it.
     */
    int mPageNumber = 1;

    public static TabLayoutFragment newInstance(int type) {
        TabLayoutFragment fragment = new TabLayoutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The type was stored as a Serializable Integer, so it is cast back and unboxed;
            // without arguments type stays 0.
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout is inflated only on the first call for this instance; later calls reuse that
        // view but still rebind the fields, the listeners and the automatic refresh below.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_tablayout,container,false);
        }
        mLayoutInflater = getLayoutInflater(null);
        mListView = (ListView) view.findViewById(R.id.listView);
        mRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_container);
        mEmptyView = view.findViewById(R.id.empty_layout);
        mRestClient = MyApplication_.getInstance().restClient();
        mActivityHelper = ActivityHelper_.getInstance_(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataList, the same list the adapter draws rows from, so
                // the tapped row and the item match; the item's id is passed as a string extra.
                ApprovalProgressActivity_.intent(getContext()).extra("productId", "" + mDataList.get(position).id).start();
            }
        });

        afterViews();
        return view;
    }

    void afterViews() {
        // Posting with a 150 ms delay makes the automatic refresh start after this setup has
        // returned; the refresh then reaches onRefreshBegin below, which loads page 1.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getFinancialApplyList(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getFinancialApplyList(false);
            }
        });
    }
    void getFinancialApplyList(boolean fresh){
        String token = AccountManager.getInstance().getToken();
        // When the main account store has no token, the SMS login's token is used instead.
        if (TextUtils.isEmpty(token)) {
            token = SMSAccountManager.getInstance().getToken();
        }
        final String finalToken = token;
        if (fresh) {
            mPageNumber = 1;
        }
        // The page is copied now, so the worker thread requests the number current at call time
        // even if mPageNumber changes before it runs.
        final int page = mPageNumber;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The arguments are page number, page size 20, type minus one and token, all as
                // strings; a refresh on the first tab (type 1) asks for page "1", size "20", type
                // "0".
                TabLayoutFragment.this.response = mRestClient.getFinancialApplyList(page+"",
                        "20",
                        type-1+"",
                        finalToken);
                // Both fields are written before the message is sent and are read back by the
                // handler, so the response and its refresh flag travel together through these
                // fields.
                TabLayoutFragment.this.refresh = fresh;
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    // Hands the result fetched on the worker thread back to the UI thread
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one sent, by the worker thread in getFinancialApplyList.
            switch (msg.what){
                case 0:
                    getFinancialApplyListResult(TabLayoutFragment.this.refresh,TabLayoutFragment.this.response);
                    break;
            }
            super.handleMessage(msg);
        }
    }; private boolean refresh;

    void getFinancialApplyListResult(boolean refresh, GetFinancialApplyListResponse response){

            // The indicator for whichever action started the request ends first, so it stops even
            // when the response reports an error; true is passed on every load-more completion.
            if (refresh) {
                mRefreshLayout.refreshComplete();
            } else {
                mRefreshLayout.loadMoreComplete(true);
            }
            if (!BaseResponse.hasErrorWithOperation(response, getActivity())) {
                // A null list leaves both the data and the page counter untouched; a non-null
                // list, even an empty one, is appended and advances the page.
                if (response.dataList != null) {
                    if (refresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(response.dataList);
                    mAdapter.notifyDataSetChanged();
                    // A refresh requests page 1 and on success leaves mPageNumber at 2, so the
                    // next load-more asks for page 2 and then sets 3.
                    mPageNumber++;
                }
                if (mDataList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the empty view but keeps its space in the layout.
                    mEmptyView.setVisibility(View.INVISIBLE);
                }
            }

    }

    class FinanciaApplyListAdapter extends BaseAdapter {
        @Override
        public int getCount() { return (mDataList == null) ? 0 : mDataList.size(); }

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
            ViewHolder holder ;
            // Rows are recycled: a row is inflated and its text views cached in a ViewHolder tag
            // only when no old row is handed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_financial_apply, null);
                holder.tv_apply_name = (TextView) convertView.findViewById(R.id.tv_apply_name);
                holder.tv_apply_content = (TextView) convertView.findViewById(R.id.tv_apply_content);
                holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetFinancialApplyListResponse.DataListBean item = mDataList.get(position);
            holder.tv_apply_name.setText(item.name);
            // Maps the application status code to its display text
            switch (item.status){
                case 1:
                    holder.tv_apply_content.setText("提取资料");
                    break;
                case 2:
                    holder.tv_apply_content.setText("初审中");
                    break;
                case 20:
                    holder.tv_apply_content.setText("初审通过");
                    break;
                case 21:
                    holder.tv_apply_content.setText("未通过");
                    break;
                case 3:
                    holder.tv_apply_content.setText("金融结构进件中");
                    break;
                case 4:
                    holder.tv_apply_content.setText("金融结构审核通过");
                    break;
                case 41:
                    holder.tv_apply_content.setText("金融结构审核未通过");
                    break;
                case 5:
                    holder.tv_apply_content.setText("金融结构办理中");
                    break;
                case 6:
                    holder.tv_apply_content.setText("金融结构办理完成");
                    break;
                case 7:
                    holder.tv_apply_content.setText("结束");
                    break;
            }
            // A status outside the cases above sets no status text, so a recycled row keeps the
            // text of the item it last showed.
            holder.tv_apply_time.setText(item.create_time);
            return convertView;
        }
        class ViewHolder {
            public TextView tv_apply_name;
            public TextView tv_apply_content;
            public TextView tv_apply_time;
        }
    }
}
