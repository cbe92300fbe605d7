package com.vellatix.carrental.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.MessageListData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetMessageUnreadResponse;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    private static final int REQUEST_CODE_MESSAGE_INFO = 198;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView driver_repay_unread; //驾驶员违章代缴款

    @ViewById
    TextView rail_warn_unread; //出围栏警报

    @ViewById
    TextView gps_offline_unread; //GPS离线消息

    @ViewById
    TextView gps_dismantle_unread; //GPS拆除消息

    @ViewById
    TextView gps_longtimestop_unread; //GPS超长停驻消息

    @ViewById
    TextView inspection_warn_unread; //年检提醒消息

    @ViewById
    TextView upkeep_warn_unread; //保养提醒消息

    @ViewById
    TextView insurance_warn_unread; //保险提醒消息

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;

    @ViewById(R.id.empty_layout)
    View mEmptyView;

    @ViewById(R.id.driver_repay)
    View DriverRepay;

    private List<MessageListData> mDataList = new ArrayList<>();

    private ReFreshReceiver reFreshReceiver;

    private AtomicBoolean msgCancelFlag = new AtomicBoolean(true);

    private NotificationManager notificationManager = (NotificationManager) MyApplication_.getInstance().getApplicationContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    List<BadgeView> mBadgeViews = new ArrayList<>();

    @Click(R.id.driver_repay)
    void DriverRepay() {
        GpsRemoveMessageActivity_.intent(this).extra("messageType", 0).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.rail_warn)
    void RailWarn() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 9).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.gps_offline)
    void GPSOffline() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 3).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.gps_dismantle)
    void GPSDismantle() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 7).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.gps_longtimestop)
    void GpsLongtimestop() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 8).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.inspection_warn)
    void InspectionWarn() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 10).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.upkeep_warn)
    void UpkeepWarn() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 5).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @Click(R.id.insurance_warn)
    void InsuranceWarn() {
        LongStayListMessageActivity_.intent(this).extra("messageType", 11).startForResult(REQUEST_CODE_MESSAGE_INFO);
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MessageunReadData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                MessageunReadData(false);
            }
        });

        registerReceiver();
    }

    @Background
    void MessageunReadData(boolean doRefresh) {

        GetMessageUnreadResponse response = mRestClient.getMessageunRead(token);
        setMessageunReadh(response, doRefresh);
    }

    @UiThread
    void setMessageunReadh(GetMessageUnreadResponse response, boolean doRefresh) {
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            GetMessageUnreadResponse.DataBean data = response.data;

            if (data.payback != 0){
                driver_repay_unread.setText(data.payback+"");
                driver_repay_unread.setCompoundDrawables(null, null,null,null);
                driver_repay_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                driver_repay_unread.setText(" ");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                driver_repay_unread.setCompoundDrawables(null, null,nav_up,null);
                driver_repay_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.hat != 0){
                rail_warn_unread.setText(data.hat+"");
                rail_warn_unread.setCompoundDrawables(null, null,null,null);
                rail_warn_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                rail_warn_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                rail_warn_unread.setCompoundDrawables(null, null,nav_up,null);
                rail_warn_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.offline != 0){
                gps_offline_unread.setText(data.offline+"");
                gps_offline_unread.setCompoundDrawables(null, null,null,null);
                gps_offline_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                gps_offline_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                gps_offline_unread.setCompoundDrawables(null, null,nav_up,null);
                gps_offline_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.remove != 0){
                gps_dismantle_unread.setText(data.remove+"");
                gps_dismantle_unread.setCompoundDrawables(null, null,null,null);
                gps_dismantle_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                gps_dismantle_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                gps_dismantle_unread.setCompoundDrawables(null, null,nav_up,null);
                gps_dismantle_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.longstay != 0){
                gps_longtimestop_unread.setText(data.longstay+"");
                gps_longtimestop_unread.setCompoundDrawables(null, null,null,null);
                gps_longtimestop_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                gps_longtimestop_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                gps_longtimestop_unread.setCompoundDrawables(null, null,nav_up,null);
                gps_longtimestop_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.inspection != 0){
                inspection_warn_unread.setText(data.inspection+"");
                inspection_warn_unread.setCompoundDrawables(null, null,null,null);
                inspection_warn_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                inspection_warn_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                inspection_warn_unread.setCompoundDrawables(null, null,nav_up,null);
                inspection_warn_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.maintain != 0){
                upkeep_warn_unread.setText(data.maintain+"");
                upkeep_warn_unread.setCompoundDrawables(null, null,null,null);
                upkeep_warn_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                upkeep_warn_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                upkeep_warn_unread.setCompoundDrawables(null, null,nav_up,null);
                upkeep_warn_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (data.insurance != 0){
                insurance_warn_unread.setText(data.insurance+"");
                insurance_warn_unread.setCompoundDrawables(null, null,null,null);
                insurance_warn_unread.setBackgroundResource(R.drawable.message_unread_shape);
            }else{
                insurance_warn_unread.setText("");
                Drawable nav_up=getResources().getDrawable(R.drawable.arrow_right);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                insurance_warn_unread.setCompoundDrawables(null, null,nav_up,null);
                insurance_warn_unread.setBackgroundColor(getResources().getColor(R.color.white));
            }

            boolean noneUnread = (data.payback == 0) & (data.peccancy == 0) & (data.hat == 0)
                    & (data.offline == 0) & (data.remove == 0) & (data.longstay == 0)
                    & (data.inspection == 0) & (data.maintain == 0) & (data.insurance == 0);
            if (noneUnread) {
                clearBadgeViews();
                clearNotifyAndTabBadge();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_MESSAGE_INFO) {
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    @Override
    public void onResume() {
        MessageunReadData(true);
        super.onResume();
    }

    private void clearBadgeViews() {
        for (int i = 0; i < mBadgeViews.size(); i++) {
            mBadgeViews.get(i).setVisibility(View.GONE);
        }
        mBadgeViews.clear();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(reFreshReceiver);
        super.onDestroy();
    }

    private void clearBadge(int position) {
        mBadgeViews.get(position).setVisibility(View.GONE);
        mDataList.get(position).unreadCount = 0;
        clearNotifyAndTabBadge();
    }

    private void clearNotifyAndTabBadge() {
        // check if still have unread message
        for (int i = 0; i < mDataList.size(); i++) {
            if (mBadgeViews.get(i).getVisibility() == View.VISIBLE) {
                msgCancelFlag.set(false);
                break;
            }
        }
        if (msgCancelFlag.get()) { // clear notification and tabbar badge
            notificationManager.cancel(0);
            mApp.pref().edit().hasNewMsg().put(false).apply();
            Intent intent = new Intent("com.vellatix.carrental.message.READ_NEW_MESSAGE");
            sendBroadcast(intent);
        }
    }

    void initBadge(int postion, View view, int unReadCount) {
        mBadgeViews.add(new BadgeView(this));
        mBadgeViews.get(postion).setBackgroundResource(R.drawable.point_red);
        mBadgeViews.get(postion).setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        mBadgeViews.get(postion).setTextColor(this.getResources().getColor(R.color.mes_notifi_red));
        mBadgeViews.get(postion).setTargetView(view);
        mBadgeViews.get(postion).setHeight(10);
        mBadgeViews.get(postion).setWidth(10);
        if (unReadCount > 0) {
            mBadgeViews.get(postion).setText("2");
        } else {
            mBadgeViews.get(postion).setVisibility(View.GONE);
        }
    }

    void registerReceiver() {


        IntentFilter reFreshFilter = new IntentFilter();
        reFreshFilter.addAction("com.vellatix.carrental.message.refresh");

        reFreshReceiver = new ReFreshReceiver();
        registerReceiver(reFreshReceiver, reFreshFilter);
    }

    class ReFreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
