/*
 * Lets the user edit an existing dispatch order. The order arrives as a serialized
 * CreatOrdersRequest in the launching Intent; its values are copied into fields and shown in the
 * form. The user changes them through text fields, a date-time dialog, car and driver picker
 * activities, a payment-type popup menu and a mileage-allocation picker panel. Picker results come
 * back through onActivityResult, which updates both the shown text and the ids that will be sent.
 * Saving from the toolbar menu checks the form in a fixed order, sends the amendment on a
 * background thread, and handles the reply on the UI thread.
 */
package com.vellatix.carrental.sendorders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.request.CreatOrdersRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_orders)
public class UpdataOrdersInfoActivity extends BaseActivity implements DateTimeDialog.MyOnDateSetListener {
    /**
     * These request codes tell the three picker launches apart in onActivityResult; codes 4 and 5
     * both start the same driver picker, so only the code decides whether the main or the second
     * driver slot is filled.
     */
    public static final int REQUEST_CODE_CAR_INFO = 3;
    public static final int REQUEST_CODE_DRIVER_INFO = 4;
    public static final int REQUEST_CODE_SECOND_DRIVER_INFO = 5;


    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.orders_num_view)
    View orders_num_view;
    @ViewById(R.id.orders_num)
    TextView orders_num;
    @ViewById(R.id.layout_passenger_name)
    View layout_passenger_name;
    @ViewById(R.id.passenger_name)
    EditText passenger_name;
    @ViewById(R.id.layout_passenger_phone)
    View layout_passenger_phone;
    @ViewById(R.id.passenger_phone)
    EditText passenger_phone;
    @ViewById(R.id.layout_appointment_time)
    View layout_appointment_time;
    @ViewById(R.id.appointment_time)
    TextView appointment_time;
    @ViewById(R.id.layout_start_address)
    View layout_start_address;
    @ViewById(R.id.start_address)
    EditText start_address;
    @ViewById(R.id.layout_end_address)
    View layout_end_address;
    @ViewById(R.id.end_address)
    EditText end_address;
    @ViewById(R.id.layout_car_num)
    View layout_car_num;
    @ViewById(R.id.car_num)
    TextView car_num;
    @ViewById(R.id.layout_first_driver)
    View layout_first_driver;
    @ViewById(R.id.first_driver)
    TextView first_driver;
    @ViewById(R.id.layout_second_driver)
    View layout_second_driver;
    @ViewById(R.id.second_driver)
    TextView second_driver;
    @ViewById(R.id.layout_orders_price)
    View layout_orders_price;
    @ViewById(R.id.orders_price)
    EditText orders_price;
    @ViewById(R.id.layout_orders_clearing_type)
    View layout_orders_clearing_type;
    @ViewById(R.id.orders_clearing_type)
    EditText orders_clearing_type;
    @ViewById(R.id.pay_type_now)
    RadioButton pay_type_now;
    @ViewById(R.id.pay_type_month)
    RadioButton pay_type_month;
    @ViewById(R.id.layout_course_total)
    View layout_course_total;
    @ViewById(R.id.course_total)
    EditText course_total;
    @ViewById(R.id.layout_mileage_allocation)
    View layout_mileage_allocation;
    @ViewById(R.id.mileage_allocation)
    TextView mileage_allocation;
    @ViewById(R.id.layout_orders_from)
    View layout_orders_from;
    @ViewById(R.id.orders_from)
    EditText orders_from;
    @ViewById(R.id.layout_orders_remarks)
    View layout_orders_remarks;
    @ViewById(R.id.orders_remarks)
    EditText orders_remarks;
    @ViewById(R.id.picker_rel)
    RelativeLayout picker_rel;
    @ViewById(R.id.pickerscrlllview)
    PickerScrollView pickerscrlllview;
    /**
     * Backs the mileage-allocation wheel; initData fills it from the id and name arrays.
     */
    private List<Pickers> list;
    @ViewById(R.id.picker_yes)
    Button bt_yes;
    @ViewById(R.id.bt_cancel)
    Button bt_cancel;
    /**
     * Parallel to name: entry i of id pairs with entry i of name when initData builds the Pickers.
     */
    private String[] id;
    private String[] name;

    private DateTimeDialog dateTimeDialog;
    /**
     * Formats picked dates to minute precision, with no seconds, using the device's default locale
     * and time zone.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    String orderId;
    String biz_id;
    String customerName;    //乘客
    String customerMobile;  //乘客电话
    String pickupTime;      //预约时间
    String fromAddr;        //起点地址
    String toAddr;          //终点地址
    String carId;           //车牌id
    String carNumber;       //车牌号
    String driverId;        //主驾
    String driverName;      //主驾名称
    String coDriverName;    //副驾名称
    /**
     * The empty default is overwritten in getData with whatever the incoming request holds, so it
     * only lasts until then.
     */
    String coDriverId = "";    //副驾id
    String price;           //价格
    String payment;         //结算方式
    /**
     * setview checks only for 0; any other value selects the monthly radio button, and savainfo
     * writes back only 0 or 1.
     */
    int settle;              //结算类型（0，现结，1月结）
    String orderMiles;      //公里数
    String orderMilesCalc;  //公里数分配方式
    String orderMilesCalcName;  //公里数分配方式
    String orderOrigin;     //订单来源
    String memeo;           //备注
    /**
     * A value of "1" makes setview hide most of the form; the value is sent back unchanged when
     * saving.
     */
    String status;          //状态

    @AfterViews
    void init() {
        // By the time @AfterViews runs, every @ViewById field is bound, so the steps below can
        // touch views; getData fills the form before initData sets up the picker wheel.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText("编辑派单");
        // The payment field starts out unfocusable, so a tap opens the popup menu in select
        // instead of the keyboard; only the "other" menu choice makes it editable.
        orders_clearing_type.setCursorVisible(false);
        orders_clearing_type.setFocusable(false);

        toolbar.setNavigationIcon(R.drawable.back);
        // The toolbar back arrow asks for confirmation rather than closing at once, so edits are
        // not dropped by accident.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

        getData();
        pickerscrlllview.setOnSelectListener(pickerListener);
        bt_yes.setOnClickListener(onClickListener);
        bt_cancel.setOnClickListener(onClickListener);
        initData();
    }

    /**
     * Requires the caller to put a CreatOrdersRequest under the key "CreatOrdersRequest"; without
     * it the field reads below fail.
     */
    private void getData() {
        Intent intent = getIntent();
        CreatOrdersRequest creatOrdersRequest = (CreatOrdersRequest) intent.getSerializableExtra("CreatOrdersRequest");
        orderId = creatOrdersRequest.orderId;
        biz_id = creatOrdersRequest.biz_id;
        customerName = creatOrdersRequest.customerName;
        customerMobile = creatOrdersRequest.customerMobile;
        pickupTime = creatOrdersRequest.pickupTime;
        fromAddr = creatOrdersRequest.fromAddr;
        toAddr = creatOrdersRequest.toAddr;
        carId = creatOrdersRequest.carId;
        carNumber = creatOrdersRequest.carNumber;
        driverId = creatOrdersRequest.driverId;
        driverName = creatOrdersRequest.driverName;
        coDriverName = creatOrdersRequest.coDriverName;
        coDriverId = creatOrdersRequest.coDriverId;
        price = creatOrdersRequest.price;
        payment = creatOrdersRequest.payment;
        settle = creatOrdersRequest.settle;
        orderMiles = creatOrdersRequest.orderMiles;
        orderMilesCalc = creatOrdersRequest.orderMilesCalc;
        orderMilesCalcName = creatOrdersRequest.orderMilesCalcName;
        orderOrigin = creatOrdersRequest.orderOrigin;
        memeo = creatOrdersRequest.memeo;
        status = creatOrdersRequest.status;

        // The order number row is made visible because this screen reuses the add-order layout.
        orders_num_view.setVisibility(View.VISIBLE);
        setview();
    }

    /**
     * Copies the stored fields into the widgets; savainfo later reads the widgets, not these
     * fields, except for the ids.
     */
    private void setview() {
        orders_num.setText(biz_id);
        passenger_name.setText(customerName);
        passenger_phone.setText(customerMobile);
        appointment_time.setText(pickupTime);
        start_address.setText(fromAddr);
        end_address.setText(toAddr);
        car_num.setText(carNumber);
        first_driver.setText(driverName);
        second_driver.setText(coDriverName);
        orders_price.setText(price);
        orders_clearing_type.setText(payment);
        if (settle == 0) {
            pay_type_now.setChecked(true);
        } else {
            pay_type_month.setChecked(true);
        }
        course_total.setText(orderMiles);
        mileage_allocation.setText(orderMilesCalcName);
        orders_from.setText(orderOrigin);
        orders_remarks.setText(memeo);

        // status must be non-null here. For "1", only the order number, the pay-type radio
        // buttons, the mileage total and the mileage allocation stay visible; the hidden rows keep
        // the values set above, so savainfo's empty-field checks still pass on them.
        if (status.equals("1")) {
            layout_passenger_name.setVisibility(View.GONE);
            layout_passenger_phone.setVisibility(View.GONE);
            layout_appointment_time.setVisibility(View.GONE);
            layout_start_address.setVisibility(View.GONE);
            layout_end_address.setVisibility(View.GONE);
            layout_car_num.setVisibility(View.GONE);
            layout_first_driver.setVisibility(View.GONE);
            layout_second_driver.setVisibility(View.GONE);
            layout_orders_price.setVisibility(View.GONE);
            layout_orders_clearing_type.setVisibility(View.GONE);
            layout_orders_from.setVisibility(View.GONE);
            layout_orders_remarks.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two wheel entries, the first label paired with id "1" and the second with id "2", and
     * starts the wheel on the first entry.
     */
    private void initData() {
        list = new ArrayList<Pickers>();
        id = new String[]{"1", "2"};
        // These labels must match, character for character, the strings in pickerListener, select
        // and savainfo. savainfo maps the label text back to the code "0" or "1".
        name = new String[]{"平均分配", "只计算主驾里程"};
        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers(name[i], id[i]));
        }
        pickerscrlllview.setData(list);
        pickerscrlllview.setSelected(0);
    }

    /**
     * Writes the label straight into mileage_allocation as the wheel moves: id "1" gives the first
     * label, and any other id, which here can only be "2", gives the second.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            if (pickers.getShowId().equals("1")) {
                mileage_allocation.setText("平均分配");
            } else {
                mileage_allocation.setText("只计算主驾里程");
            }
        }
    };

    /**
     * Both buttons only hide the panel; the wheel has already written its choice, so cancel does
     * not undo it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == bt_yes) {
                picker_rel.setVisibility(View.GONE);
            } else if (view == bt_cancel) {
                picker_rel.setVisibility(View.GONE);
            }
        }
    };

    @Click({R.id.appointment_time, R.id.car_num, R.id.first_driver, R.id.second_driver,R.id.orders_clearing_type,R.id.mileage_allocation})
    void select(View view) {
        // Each case either opens an in-place chooser or starts a picker activity whose reply is
        // handled in onActivityResult.
        switch (view.getId()) {
            case R.id.appointment_time://预约时间
                // A new dialog is made on each tap; the picked date comes back through onDateSet,
                // since this activity is passed as the listener.
                dateTimeDialog = new DateTimeDialog(this, null, this);
                dateTimeDialog.hideOrShow();
                break;
            case R.id.car_num://选择车辆
                SelectCarActivity_.intent(this).startForResult(REQUEST_CODE_CAR_INFO);
                break;
            case R.id.first_driver://选择主驾驶员
                SelectDriverActivity_.intent(this).startForResult(REQUEST_CODE_DRIVER_INFO);
                break;
            case R.id.second_driver://选择副驾驶员
                SelectDriverActivity_.intent(this).startForResult(REQUEST_CODE_SECOND_DRIVER_INFO);
                break;
            case R.id.orders_clearing_type://结算方式
                // The popup is anchored to the tapped payment field; its listener is set before
                // the menu is inflated and shown.
                PopupMenu popupMenu = new PopupMenu(this, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false for an unknown item tells PopupMenu the click was not
                        // handled.
                        boolean flag = true;
                        switch (item.getItemId()) {
                            case R.id.cash:
                                // The three preset choices lock the field again, fill in the label
                                // and move focus to the mileage total.
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.cash));
                                course_total.requestFocus();
                                break;
                            case R.id.swiping_card:
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.swiping_card));
                                course_total.requestFocus();
                                break;
                            case R.id.transfer_accounts:
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.transfer_accounts));
                                course_total.requestFocus();
                                break;
                            // "Other" clears the field, makes it focusable and editable, and
                            // raises the keyboard so the user can type a custom payment type.
                            case R.id.other_type:
                                orders_clearing_type.setText("");
                                orders_clearing_type.setHint(R.string.please_input);
                                orders_clearing_type.setCursorVisible(true);
                                orders_clearing_type.setFocusableInTouchMode(true);
                                orders_clearing_type.setFocusable(true);
                                orders_clearing_type.requestFocus();
                                InputMethodManager inputManager = (InputMethodManager) MyApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                break;
                            default:
                                flag = false;
                                break;
                        }
                        return flag;
                    }
                });
                menuInflater.inflate(R.menu.orders_clearing_type_education, popupMenu.getMenu());
                popupMenu.show();
                break;
            // Only shows the picker panel; the value itself is written by pickerListener.
            case R.id.mileage_allocation://里程分配方式
                final List<String> mData = new ArrayList<>();
                mData.add("平均分配");
                mData.add("只计算主驾里程");
                if (view == mileage_allocation) {
                    picker_rel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_car, menu);
        return true;
    }

    /**
     * Every menu item is reported as handled, but only save does anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            savainfo();
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Successful ones return "car" and "carId", or "driver"
        // and "driverId", as extras.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_CAR_INFO == requestCode) {//选车
                Bundle b = data.getExtras();
                String car = b.getString("car");
                carId = b.getString("carId");
                car_num.setText(car);
                car_num.setFocusable(true);
            } else if (REQUEST_CODE_DRIVER_INFO == requestCode) {//选主驾驶员
                Bundle b = data.getExtras();
                String driver = b.getString("driver");
                // Compares driver names, not ids. When the names match, a toast is shown and both
                // the id and the shown name keep their old values.
                if (driver.equals(second_driver.getText())) {
                    Toast.makeText(mApp, "主副驾驶员不能一样", Toast.LENGTH_SHORT).show();
                } else {
                    driverId = b.getString("driverId");
                    first_driver.setText(driver);
                    first_driver.setFocusable(true);
                }
            } else if (REQUEST_CODE_SECOND_DRIVER_INFO == requestCode) {//选副驾驶员
                Bundle b = data.getExtras();
                String driver = b.getString("driver");
                // Same check from the other side: the second driver's name is compared with the
                // main driver's shown name.
                if (driver.equals(first_driver.getText())) {
                    Toast.makeText(mApp, "主副驾驶员不能一样", Toast.LENGTH_SHORT).show();
                } else {
                    coDriverId = b.getString("driverId");
                    second_driver.setText(driver);
                    second_driver.setFocusable(true);
                }
            }
        }
    }

    /**
     * The mileage-allocation code, "0" or "1", set in savainfo and sent both as a parameter and
     * inside the request.
     */
    private String mileageallocationCale;

    /**
     * Reads every widget, then checks the values in a fixed order; the first failure shows a toast
     * and nothing is sent. For example, with the name and phone both empty, only the name message
     * appears. The second driver, order origin and remarks may be empty. Car and driver ids come
     * from the fields that onActivityResult keeps, not from the shown text.
     */
    private void savainfo() {
        String passengername = passenger_name.getText().toString();
        String passengerphone = passenger_phone.getText().toString();
        String appointmenttime = appointment_time.getText().toString();
        String startaddress = start_address.getText().toString();
        String endaddress = end_address.getText().toString();
        String carnum = car_num.getText().toString();
        String firstdriver = first_driver.getText().toString();
        String seconddriver = second_driver.getText().toString();
        String ordersprice = orders_price.getText().toString();
        String ordersclearing_type = orders_clearing_type.getText().toString();
        // The settle code comes from the radio buttons: 0 when pay-now is checked, otherwise 1.
        if (pay_type_now.isChecked()) {
            settle = 0;
        } else {
            settle = 1;
        }
        String coursetotal = course_total.getText().toString();
        String mileageallocation = mileage_allocation.getText().toString();
        String ordersfrom = orders_from.getText().toString();
        String ordersremarks = orders_remarks.getText().toString();
        if (TextUtils.isEmpty(passengername)) {
            Toast.makeText(mApp, "乘客姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passengerphone)) {
            Toast.makeText(mApp, "联系电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(appointmenttime)) {
            Toast.makeText(mApp, "预约接客时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(startaddress)) {
            Toast.makeText(mApp, "起点地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endaddress)) {
            Toast.makeText(mApp, "终点地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(carnum)) {
            Toast.makeText(mApp, "车辆不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(firstdriver)) {
            Toast.makeText(mApp, "主驾驶员不能为空", Toast.LENGTH_SHORT).show();
        } else if (firstdriver.equals(seconddriver)) {
            Toast.makeText(mApp, "主副驾驶员不能一样", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ordersprice)) {
            Toast.makeText(mApp, "价格不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ordersclearing_type)) {
            Toast.makeText(mApp, "结算方式不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(coursetotal)) {
            Toast.makeText(mApp, "历程总计不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mileageallocation)) {
            Toast.makeText(mApp, "里程分配不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The new request holds the edited values and the token; the order id and the driver
            // names are passed to saveorderslist as separate arguments.
            CreatOrdersRequest creatOrdersRequest = new CreatOrdersRequest();
            creatOrdersRequest.token = token;
            creatOrdersRequest.customerName = passengername;
            creatOrdersRequest.customerMobile = passengerphone;
            creatOrdersRequest.pickupTime = appointmenttime;
            creatOrdersRequest.fromAddr = startaddress;
            creatOrdersRequest.toAddr = endaddress;
            creatOrdersRequest.carId = carId;
            creatOrdersRequest.driverId = driverId;
            creatOrdersRequest.coDriverId = coDriverId;
            creatOrdersRequest.price = ordersprice;
            creatOrdersRequest.settle = settle;
            creatOrdersRequest.payment = ordersclearing_type;
            creatOrdersRequest.orderMiles = coursetotal;
            // The label is mapped back to the code order creation sends: "平均分配" gives "0", and any
            // other non-empty text gives "1".
            if (mileageallocation.equals("平均分配")) {
                mileageallocationCale = "0";
            } else {
                mileageallocationCale = "1";
            }
            creatOrdersRequest.orderMilesCalc = mileageallocationCale;
            creatOrdersRequest.orderOrigin = ordersfrom;
            creatOrdersRequest.memeo = ordersremarks;
            creatOrdersRequest.status = status;
            // Returns at once, because saveorderslist runs on a background thread.
            saveorderslist(token, orderId, passengername, passengerphone, appointmenttime, startaddress, endaddress, carId,
                    driverId, firstdriver, coDriverId, seconddriver, ordersprice, settle, ordersclearing_type, ordersfrom,
                    ordersremarks, coursetotal, mileageallocationCale, status, creatOrdersRequest);
        }
    }


    /**
     * Runs off the UI thread so the network call does not block it; mRestClient and the token come
     * from BaseActivity. The reply is handed to setSaveOrdersResult, which runs on the UI thread.
     */
    @Background
    void saveorderslist(String token, String orderId, String customerName, String customerMobile, String pickupTime, String fromAddr,
                        String toAddr, String carId, String driverId, String driverName, String coDriverId, String coDriverName,
                        String price, int settle, String payment, String orderOrigin, String memo, String orderMiles, String orderMilesCalc,
                        String status, CreatOrdersRequest creatOrdersRequest) {
        BaseResponse response = mRestClient.amendOrders(token, orderId, customerName, customerMobile, pickupTime, fromAddr, toAddr, carId,
                driverId, driverName, coDriverId, coDriverName, price, settle, payment, orderOrigin, memo, orderMiles, orderMilesCalc, status,
                creatOrdersRequest);
        setSaveOrdersResult(response);
        int code = response.code;
        String message = response.message;
    }

    /**
     * Runs on the UI thread. If hasErrorWithOperation reports no error, it shows a success toast,
     * returns RESULT_OK to the caller and closes; otherwise the screen stays open with the edits
     * intact.
     */
    @UiThread
    void setSaveOrdersResult(BaseResponse response) {
        dismissProgressDialog();
        if (!(BaseResponse.hasErrorWithOperation(response, this))) {
            CommonUtils.showToast(this, getString(R.string.updata_orders_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Called by DateTimeDialog with the picked date; the empty-string concatenation turns the
     * formatted value into the text set on the field.
     */
    @Override
    public void onDateSet(Date date) {
        appointment_time.setText("" + mFormatter.format(date));
    }

    /**
     * Confirming closes the screen without saving anything; cancelling only closes the dialog and
     * keeps the edits.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_exit);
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
}
