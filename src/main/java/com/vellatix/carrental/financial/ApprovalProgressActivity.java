/*
 * Shows the approval progress of a financial application for the product whose id arrives as the
 * "productId" intent extra. Each pull-to-refresh starts two background requests: one for the
 * product detail, whose comma-separated file list is shown as a numbered list, and one for the
 * progress entries shown in the ListView. Every background method hands its response to a
 * @UiThread method, and only those methods change the views, the loading dialog and mDataList.
 * MyAdapter draws each entry as a timeline row, picking a dot-and-line image by the row's position
 * and a fixed label by its status code. The upload button passes the same product id on to
 * UploadImageActivity.
 */
package com.vellatix.carrental.financial;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetFinancialApplyInfoResponse;
import com.vellatix.carrental.data.response.GetFinancialProductDetailResponse;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 审批结果
 */
@EActivity(R.layout.activity_approval_progress)
public class ApprovalProgressActivity extends BaseActivity {


    /**
     * Shown after a successful list load leaves mDataList empty, and hidden otherwise.
     */
    @ViewById(R.id.empty_layout)
    View mEmptyView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    //补充资料文件列表展示
    @ViewById(R.id.tv_file_list)
    TextView tv_file_list;
    //补充资料按钮
    @ViewById(R.id.upload_data)
    Button  upload_data;

    /**
     * Read once in initView and used by both requests and by the upload button.
     */
    private String productId;
    private MyAdapter mAdapter;

    /**
     * Backing list for MyAdapter, replaced as a whole on each successful refresh.
     */
    ArrayList<GetFinancialApplyInfoResponse.DataBean> mDataList=new ArrayList<>();
    @Click(R.id.upload_data)
    void uploadData(){
        //补充资料
       UploadImageActivity_.intent(this).extra("productId",productId).start();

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
        // Read after the toolbar setup but before any request, because the first refresh is only
        // posted to run later.
        productId = getIntent().getStringExtra("productId");

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);

        // The posted refresh runs 150 ms after initView returns, so setPtrHandler below is already
        // registered and the automatic refresh reaches it and starts both requests.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);


        // Both requests run in parallel on background threads, and each reports back through its
        // own @UiThread result method.
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新数据
                getFinancialDetail();
                getFinancialList(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more also passes true, so it clears and refills the whole list instead of
                // appending, and it ends through refreshComplete.
                getFinancialList(true);
            }
        });
    }

    @Background
    void getFinancialDetail(){
        // The dialog opened here is closed in every branch of getFinancialDetailResult, whether
        // the request failed, returned no data or returned an empty file list.
        mActivityHelper.showLoadingDialog("请稍等...");
        GetFinancialProductDetailResponse getFinancialdetail = mRestClient.getFinancialdetail(token, productId + "");
        getFinancialDetailResult(getFinancialdetail);
    }

    @UiThread
    void getFinancialDetailResult(GetFinancialProductDetailResponse getFinancialdetail){
        // On an error the file list keeps its previous text and only the dialog is closed.
        if (BaseResponse.hasErrorWithOperation(getFinancialdetail, this)) {
            mActivityHelper.dismissLoadingDialog();
        }else {
            if (getFinancialdetail.data!=null){
            String file_list = getFinancialdetail.data.file_list;
            if (!TextUtils.isEmpty(file_list)){
                // Numbers each comma-separated name on its own line, so "a,b" becomes
                // "1、a\n2、b\n".
                String[] split = file_list.split(",");
                String newData="";
                for (int i=0;i<split.length;i++){
                    newData+= (i+1) +"、"+ split[i]+"\n";
                }
                tv_file_list.setText(newData);
                mActivityHelper.dismissLoadingDialog();
            }else {
                mActivityHelper.dismissLoadingDialog();
            }
            }else {
                mActivityHelper.dismissLoadingDialog();
            }
        }
    }

    @Background
    void getFinancialList(boolean refresh) {
        // The response goes to the UI thread unchanged; all checks on it happen in
        // getFinancialListResult.
        GetFinancialApplyInfoResponse getFinancialApplyInfo = mRestClient.getFinancialApplyInfo(token, productId + "");
        getFinancialListResult(refresh, getFinancialApplyInfo);

    }

    @UiThread
    void getFinancialListResult(boolean refresh, GetFinancialApplyInfoResponse getFinancialApplyInfo) {
        // The refresh or load-more indicator is stopped before the error check, so it also stops
        // when the request fails.
        if (refresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        // On an error the current rows and the empty view stay as they were.
        if (BaseResponse.hasErrorWithOperation(getFinancialApplyInfo, this)) {

        } else {
            // With null data the old rows remain, but the empty-view check below still runs.
            if (getFinancialApplyInfo.data!=null){
                if (refresh)
                    mDataList.clear();
                mDataList.addAll(getFinancialApplyInfo.data);
                mAdapter.notifyDataSetChanged();
            }
            // The empty layout is made INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if (mDataList.isEmpty()){
                mEmptyView.setVisibility(View.VISIBLE);
            }else{
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    //适配器
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, although mDataList is created at construction.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids do not follow entries when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_financial_audit, null);
                viewHolder.image_point = (ImageView) convertView.findViewById(R.id.image_point);
                viewHolder.audit_status = (TextView) convertView.findViewById(R.id.audit_status);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.audit_details = (TextView) convertView.findViewById(R.id.audit_details);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picks the timeline marker by position: a single entry gets the orange dot with 28 px
            // bottom padding set as its image, while longer lists get the first, middle and last
            // line backgrounds. With three entries, rows 0, 1 and 2 get first, middle and last.
            if (position == 0) {
                if (mDataList.size() == 1) {
                    viewHolder.image_point.setImageResource(R.drawable.point_orange);
                    viewHolder.image_point.setPadding(0, 0, 0, 28);
                } else {
                    viewHolder.image_point.setBackgroundResource(R.drawable.point_and_line_first);
                }
            } else if (position == mDataList.size() - 1) {
                viewHolder.image_point.setBackgroundResource(R.drawable.point_and_line_last);
            } else {
                viewHolder.image_point.setBackgroundResource(R.drawable.point_and_line_middle);
            }

            //校验数据填充
            GetFinancialApplyInfoResponse.DataBean dataBean = mDataList.get(position);

            //状态更新描述
            switch (dataBean.status){
                case 1:
                    viewHolder.audit_status.setText("提交资料");
                    break;
                case 2:
                    viewHolder.audit_status.setText("初审中");
                    break;
                case 3:
                    viewHolder.audit_status.setText("金融结构进行中");
                    break;
                case 4:
                    viewHolder.audit_status.setText("金融机构审核中");
                    break;
                case 5:
                    viewHolder.audit_status.setText("金融结构办理中");
                    break;
                case 6:
                    viewHolder.audit_status.setText("金融结构办理完成");
                    break;
                case 7:
                    viewHolder.audit_status.setText("结束");
                    break;
                case 20:
                    viewHolder.audit_status.setText("初审通过");
                    break;
                case 21:
                    viewHolder.audit_status.setText("未通过");
                    break;
                case 40:
                    viewHolder.audit_status.setText("金融结构审核通过");
                    break;
                case 41:
                    viewHolder.audit_status.setText("金融结构审核未通过");
                    break;
            }

            //创建的时间
            String[] split = dataBean.create_time.split(" ");
            viewHolder.time.setText(split[0]);
            //审批意见
            if (!TextUtils.isEmpty(dataBean.memo)){
                // The memo row is set to VISIBLE or GONE on every bind, so a recycled row never
                // keeps the previous entry's memo.
                viewHolder.audit_details.setVisibility(View.VISIBLE);
                viewHolder.audit_details.setText(dataBean.memo);
            } else {
                viewHolder.audit_details.setVisibility(View.GONE);
            }
            return convertView;
        }
       /**
        * Holds one row's views in its tag so getView finds them without repeated findViewById
        * calls.
        */
       class ViewHolder {
            public ImageView image_point;
            public TextView audit_status;
            public TextView time;
            public TextView audit_details;

        }

    }
}
