/*
 * Shows one order, fetched by the id in the launching intent, as read-only fields with a status
 * history list below them, and lets the user change the order's status or open an edit screen.
 * initView starts getOrdersdetail on a background thread, and setOrdersDetailResult then applies
 * the response on the main thread: it stores it in data, appends the history to mDataList and
 * takes the last entry's status as the current status. The adapter, toUpdataInfo and the edit-tap
 * check all read mDataList, and the status-change checks read status. The picker stores its choice
 * in showIdStatus; confirming sends amendOrdersStatus, and on success the history is cleared and
 * fetched again.
 */
package com.vellatix.carrental.sendorders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.request.AmendOrderStatusRequest;
import com.vellatix.carrental.data.request.CreatOrdersRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetOrdersStatusCountResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_orders_list_details)
public class OrdersListDetailsActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.orders_num)
    TextView orders_num;
    @ViewById(R.id.orders_num_view)
    View orders_num_view;
    @ViewById(R.id.passenger_name)
    EditText passenger_name;
    @ViewById(R.id.passenger_phone)
    EditText passenger_phone;
    @ViewById(R.id.appointment_time)
    TextView appointment_time;
    @ViewById(R.id.start_address)
    EditText  start_address;
    @ViewById(R.id.end_address)
    EditText end_address;
    @ViewById(R.id.car_num)
    TextView  car_num;
    @ViewById(R.id.first_driver)
    TextView  first_driver;
    @ViewById(R.id.second_driver)
    TextView  second_driver;
    @ViewById(R.id.orders_price)
    EditText orders_price;
    @ViewById(R.id.orders_clearing_type)
    EditText orders_clearing_type;
    @ViewById(R.id.orders_from)
    EditText orders_from;
    @ViewById(R.id.orders_remarks)
    EditText orders_remarks;
    @ViewById(R.id.course_total)
    EditText course_total;
    @ViewById(R.id.mileage_allocation)
    TextView mileage_allocation;
    @ViewById(R.id.listview)
    NoScrollListview listview;
    /**
     * Intent extras, read once in initView; ordersId below comes from them and is reused for every
     * fetch and status change.
     */
    private Bundle extras;
    private int ordersId;
    private OrdersListStatusAdapter ordersListStatusAdapter;
    /**
     * Status history shared by the adapter, toUpdataInfo and the edit-tap check, with the last
     * entry as the current status; setOrdersDetailResult is the only method that adds to it and
     * setamendOrdersStatus the only one that clears it.
     */
    List<GetOrdersStatusCountResponse.DataBean.OrderStatusInfoBean> mDataList=new ArrayList<GetOrdersStatusCountResponse.DataBean.OrderStatusInfoBean>();
    @ViewById(R.id.pickerscrlllview)
    PickerScrollView pickerscrlllview;
    @ViewById(R.id.bt_current_status)
    Button bt_current_status;
    @ViewById(R.id.picker_yes)
    Button bt_yes;
    @ViewById(R.id.picker_rel)
    RelativeLayout picker_rel;
    private List<Pickers> list;
    /**
     * Current status code (0 to 3), copied from the last history entry; it holds the int default 0
     * until the first fetch succeeds.
     */
    public int status;
    /**
     * Parallel arrays filled in initData: picker entry i shows name[i] and reports id[i] as its
     * id.
     */
    private String[] name;
    private String[] id;
    private GetOrdersStatusCountResponse.DataBean data;
    /**
     * Id string of the picker entry last chosen, set in pickerListener; it stays null until
     * onSelect first fires.
     */
    private String showIdStatus;
    @ViewById(R.id.pay_type_now)
    RadioButton pay_type_now;
    @ViewById(R.id.pay_type_month)
    RadioButton pay_type_month;
    @ViewById(R.id.layout_pay_type_group)
    RadioGroup layout_pay_type_group;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Opens the status picker, which setbt_cancel or a successful status change hides again.
     */
    @Click(R.id.bt_current_status)
    void setcurrent_status(){
          picker_rel.setVisibility(View.VISIBLE);
    }
    //修改订单信息
    @Click(R.id.orders_num_view)
    void  setUpdataOrdersInfo(){
        // Only statuses 0 and 1 allow editing the order details. Statuses 2 and 3 show a toast
        // instead. While the details (and so the status) are still loading, a tap does nothing.
        if (mDataList.isEmpty()){
            return;
        }
        if (status==0||status==1){ //当状态为已派单，已出发的时候 才能修改
            toUpdataInfo();
        }else{
            Toast.makeText(OrdersListDetailsActivity.this,"当前状态不可以修改订单信息",Toast.LENGTH_SHORT).show();
        }
    }

//用当前订单信息跳转到修改订单信息页面
    private void toUpdataInfo() {
        // Copies the loaded order into a request for the edit screen. Numeric fields become
        // strings through +"", and data must already be set by setOrdersDetailResult.
        CreatOrdersRequest createOrdersRequest = new CreatOrdersRequest();
        createOrdersRequest.orderId=data.orderInfo.id+"";
        createOrdersRequest.biz_id = data.orderInfo.biz_id;
        createOrdersRequest.customerName = data.orderInfo.customer_name;
        createOrdersRequest.customerMobile = data.orderInfo.customer_mobile;
        createOrdersRequest.pickupTime = data.orderInfo.pickup_time;
        createOrdersRequest.fromAddr = data.orderInfo.from_addr;
        createOrdersRequest.toAddr = data.orderInfo.to_addr;

        createOrdersRequest.carNumber = data.carInfo.carNumber;
        createOrdersRequest.carId =data.carInfo.id+"";
        createOrdersRequest.driverName =data.orderInfo.driver_name+"";
        createOrdersRequest.driverId =data.orderInfo.driver_id+"";
        createOrdersRequest.coDriverName = data.orderInfo.codriver_name;
        createOrdersRequest.coDriverId = data.orderInfo.codriver_id;
        createOrdersRequest.price = data.orderInfo.price+"";
        createOrdersRequest.payment=data.orderInfo.payment+"";
        createOrdersRequest.settle = data.orderInfo.settle;


        createOrdersRequest.orderMiles =data.orderInfo.order_miles+"";
        createOrdersRequest.orderMilesCalc = data.orderInfo.order_miles_calc+"";
        // order_miles_calc 0 means an even split and any other value means main-driver mileage
        // only. This matches the label chosen in setOrdersDetailResult.
        if (data.orderInfo.order_miles_calc==0){
            createOrdersRequest.orderMilesCalcName="平均分配";
        }else{
            createOrdersRequest.orderMilesCalcName="只计算主驾里程";
        }
        createOrdersRequest.orderOrigin = data.orderInfo.order_origin;
        createOrdersRequest.memeo = data.orderInfo.memo;
        int lastIndex = mDataList.size()-1;
        createOrdersRequest.status=mDataList.get(lastIndex).status+"";
        UpdataOrdersInfoActivity_.intent(this).extra("CreatOrdersRequest",createOrdersRequest).start();
    }

    /**
     * Checks the picked status against the current one and only sends the change when every rule
     * passes.
     */
    @Click(R.id.picker_yes)
    void setpickerYes(){
        // The request carries the same token, order id, old and new status that are also passed as
        // separate arguments to amendOrdersStatus.
        AmendOrderStatusRequest amendOrderStatusRequest = new AmendOrderStatusRequest();
        amendOrderStatusRequest.oldStatus=status+"";
        amendOrderStatusRequest.orderId=ordersId+"";
        amendOrderStatusRequest.token=token;
        amendOrderStatusRequest.status=showIdStatus;
        // Rules are checked in this order: same status, locked statuses 2 and 3, then the step
        // back from 1 to 0. For example, status 0 with "2" picked passes them all and submits
        // oldStatus "0" and status "2", while status 1 with "0" picked is refused.
        if ((status+"").equals(showIdStatus+"")){
            Toast.makeText(mApp,"状态一致,请重新选择",Toast.LENGTH_SHORT).show();
        }else if (status==2){
            Toast.makeText(mApp,"当前状态不能修改",Toast.LENGTH_SHORT).show();
        }else if (status==3){
            Toast.makeText(mApp,"当前状态不能修改",Toast.LENGTH_SHORT).show();
        }else if (status==1 && "0".equals(showIdStatus)){
            Toast.makeText(mApp,"不能修改为当前状态",Toast.LENGTH_SHORT).show();
        } else{
            amendOrdersStatus(token, ordersId + "", status + "", showIdStatus, amendOrderStatusRequest);
        }
    }


    /**
     * Hides the picker without touching showIdStatus, so the last pick stays in place for the next
     * confirm.
     */
    @Click(R.id.picker_cancel)
    void setbt_cancel(){
        picker_rel.setVisibility(View.GONE);
    }

    @AfterViews
    void initView() {
        // The toolbar serves as the action bar with its title hidden, and its back icon closes the
        // screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This view is the tap target that leads to setUpdataOrdersInfo.
        orders_num_view.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        extras =intent.getExtras();
        // Bundle.getInt returns 0 when there is no "ordersId" extra.
        ordersId =extras.getInt("ordersId");
        // The fetch runs on a background thread, and its result is posted to the main thread, so
        // it can only apply after initView returns and the adapter below has been set.
        getOrdersdetail(token,ordersId);
        ordersListStatusAdapter = new OrdersListStatusAdapter();
        listview.setAdapter(ordersListStatusAdapter);
        // Focus goes to the status button instead of any of the EditText fields.
        bt_current_status.setFocusable(true);//让状态按钮获得焦点
        bt_current_status.setFocusableInTouchMode(true);
        bt_current_status.requestFocus();

        // The listener must be in place before the picker is used, because it is the only path
        // that sets showIdStatus.
        pickerscrlllview.setOnSelectListener(pickerListener);
        initData();

    }

//    初始化Picker数据
    private void initData() {
        // Builds one Pickers entry per status, pairing each display name with its id string by
        // index.
        list = new ArrayList<>();
        id = new String[]{"0", "1", "2", "3"};
        name = new String[]{"已派单", "已出发", "已完成", "已取消"};
        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers(name[i], id[i]));
        }
        pickerscrlllview.setData(list);
        // The picker starts on the first entry, status 0.
        pickerscrlllview.setSelected(0);

    }




    /**
     * Runs on an AndroidAnnotations background thread; the response is handed to
     * setamendOrdersStatus, which runs on the main thread.
     */
    @Background
    void amendOrdersStatus(String token, String orderId, String oldStatus, String status,AmendOrderStatusRequest amendOrderStatusRequest){
        mActivityHelper.showLoadingDialog("提交修改状态信息中...");
        BaseResponse baseResponse = mRestClient.amendOrdersStatus(token,orderId,oldStatus,status,amendOrderStatusRequest);
        mActivityHelper.dismissLoadingDialog();
        setamendOrdersStatus(baseResponse,amendOrderStatusRequest);
    }
    @UiThread
    void setamendOrdersStatus(BaseResponse baseResponse, AmendOrderStatusRequest amendOrderStatusRequest) {
        // The screen only changes when BaseResponse.hasErrorWithOperation reports no error.
        if (!BaseResponse.hasErrorWithOperation(baseResponse,this)){
            picker_rel.setVisibility(View.GONE);
            // setOrdersDetailResult appends to mDataList rather than replacing it. Clearing it
            // before the refetch keeps the history from being listed twice.
            mDataList.clear();
            ordersListStatusAdapter.notifyDataSetChanged();
            // The refetch rebuilds mDataList and status from the server, so the list and later
            // status checks reflect the change.
            getOrdersdetail(token,ordersId);

        }
    }

    //滚动选择器的选择事件
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {


        @Override
        public void onSelect(Pickers pickers) {
            // The picked id is what setpickerYes later compares and submits as the new status.
            showIdStatus = pickers.getShowId();
            if (pickers.getShowId().equals("0")){
                mileage_allocation.setText("已派单");
            }else if (pickers.getShowId().equals("1")){
                mileage_allocation.setText("已出发");
            }else if (pickers.getShowId().equals("2")){
                mileage_allocation.setText("已完成");
            }else if (pickers.getShowId().equals("3")){
                mileage_allocation.setText("已取消");
            }
        }
    };
    /**
     * Network fetch off the UI thread. setOrdersDetailResult applies the response on the main
     * thread.
     */
    @Background
    void getOrdersdetail( String token,int orderId){
        mActivityHelper.showLoadingDialog("获取订单信息中...");
        GetOrdersStatusCountResponse getOrdersStatusCountResponse = mRestClient.getOrdersdetail(token,orderId);
        mActivityHelper.dismissLoadingDialog();
        setOrdersDetailResult(getOrdersStatusCountResponse);

    }

    @UiThread
    void setOrdersDetailResult(GetOrdersStatusCountResponse getOrdersStatusCountResponse) {
        // The progress dialog is dismissed before the error check, so it closes whether or not the
        // response has an error.
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(getOrdersStatusCountResponse,this)){
            data = getOrdersStatusCountResponse.data;
            List<GetOrdersStatusCountResponse.DataBean.OrderStatusInfoBean> orderStatusInfo =data.orderStatusInfo;
             // The last history entry is the current status, so the server's orderStatusInfo must
             // be non-empty and ordered oldest first.
             status =orderStatusInfo.get(orderStatusInfo.size()-1).status;
            // Entries are appended, so a second fetch without clearing first would repeat the
            // whole history.
            for (int i = 0; i <orderStatusInfo.size() ; i++) {
                mDataList.add(orderStatusInfo.get(i));
               }


            orders_num.setText(data.orderInfo.biz_id);
            passenger_name.setText(data.orderInfo.customer_name);
            passenger_phone.setText(data.orderInfo.customer_mobile);
            // A null or empty pickup time shows a placeholder instead of a blank field.
            if (TextUtils.isEmpty(data.orderInfo.pickup_time)){
                appointment_time.setText("待定");
            }else{
                appointment_time.setText(data.orderInfo.pickup_time);
            }

            // Drawables are cleared from the display fields here and below, leaving them as plain
            // text.
            appointment_time.setCompoundDrawables(null,null,null,null);
            start_address.setText(data.orderInfo.from_addr);
            end_address.setText(data.orderInfo.to_addr);
            car_num.setText(data.carInfo.carNumber);
            car_num.setCompoundDrawables(null,null,null,null);
            first_driver.setText(data.orderInfo.driver_name+"");
            first_driver.setCompoundDrawables(null,null,null,null);
            // An empty co-driver name leaves second_driver with whatever text it already has.
            if (!TextUtils.isEmpty(data.orderInfo.codriver_name)){
                second_driver.setText(data.orderInfo.codriver_name+"");
            }

            second_driver.setCompoundDrawables(null,null,null,null);
            orders_price.setText(data.orderInfo.price+"");
            orders_clearing_type.setText(data.orderInfo.payment);
            orders_clearing_type.setCompoundDrawables(null,null,null,null);
            // settle 0 checks the pay-now option; any other value checks monthly. In both cases
            // the other button is disabled, so the choice can't be switched.
            if (data.orderInfo.settle==0){
           pay_type_now.setChecked(true);
                pay_type_month.setEnabled(false);
        }else{
           pay_type_month.setChecked(true);
                pay_type_now.setEnabled(false);
       }
            orders_from.setText(data.orderInfo.order_origin);
            orders_remarks.setText(data.orderInfo.memo);
            course_total.setText(data.orderInfo.order_miles+"");
            // The rule matches toUpdataInfo: 0 shows an even split and any other value shows
            // main-driver mileage only.
            int order_miles_calc =data.orderInfo.order_miles_calc;
            if (order_miles_calc==0){
                mileage_allocation.setText("平均分配");

            }else{
                mileage_allocation.setText("只计算主驾里程");
            }

            mileage_allocation.setCompoundDrawables(null,null,null,null);

            // Every editable field is disabled, so the screen is read-only and changes go through
            // the edit screen.
            passenger_name.setEnabled(false);
            passenger_phone.setEnabled(false);
            start_address.setEnabled(false);
            end_address.setEnabled(false);
            orders_price.setEnabled(false);
            course_total.setEnabled(false);
            orders_from.setEnabled(false);
            orders_remarks.setEnabled(false);
            orders_clearing_type.setEnabled(false);


            // Redraws the history list from the refreshed mDataList.
            ordersListStatusAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Lists mDataList newest first, showing the time and a coloured status label on each row.
     */
    class OrdersListStatusAdapter extends BaseAdapter {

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
            ViewHolder viewHolder = null;
            // Standard holder reuse: a new row inflates the layout and caches its two TextViews in
            // the tag, and a recycled row reads them back.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.status_orders_list_item, null);
                viewHolder.tv_orders_time = (TextView) convertView.findViewById(R.id.tv_orders_time);
                viewHolder.tv_orders_status = (TextView) convertView.findViewById(R.id.tv_orders_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 倒序显示，最新的状态在最上面
            int index = mDataList.size()-position-1;
            GetOrdersStatusCountResponse.DataBean.OrderStatusInfoBean ordersStatusInfoBean = mDataList.get(index);

            viewHolder.tv_orders_time.setText(ordersStatusInfoBean.create_time);

            int StatusValue = ordersStatusInfoBean.status;

            // Statuses 0 to 2 share one colour and status 3 (cancelled) gets another.
            if (StatusValue ==0){
                viewHolder.tv_orders_status.setTextColor(Color.parseColor("#ff6c00"));
                viewHolder.tv_orders_status.setText("已派单");
            }else if (StatusValue==1){
                viewHolder.tv_orders_status.setTextColor(Color.parseColor("#ff6c00"));
                viewHolder.tv_orders_status.setText("已出发");
            }else if (StatusValue==2){
                viewHolder.tv_orders_status.setText("已完成");
                viewHolder.tv_orders_status.setTextColor(Color.parseColor("#ff6c00"));
            }else if (StatusValue==3){
                viewHolder.tv_orders_status.setText("已取消");
                viewHolder.tv_orders_status.setTextColor(Color.parseColor("#989898"));
            }



            return convertView;

        }



        /**
         * Caches a row's two TextViews so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            TextView tv_orders_time;
            TextView tv_orders_status;
        }
    }
}
