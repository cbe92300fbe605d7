/*
 * Form screen for creating a customer order. The user types passenger, address, price and mileage
 * details. The pickup time comes from a date-time dialog, and the car and both drivers come from
 * selection screens whose answers arrive in onActivityResult. The payment method comes from a
 * popup menu and the mileage split from a picker panel. The save menu item runs savainfo, which
 * checks the fields in a fixed order, builds a CreatOrdersRequest and hands it to saveorderslist
 * on a background thread. setSaveOrdersResult then returns to the UI thread, closes a progress
 * dialog and, on success, finishes with RESULT_OK.
 */
package com.vellatix.carrental.sendorders;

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
import android.widget.RadioGroup;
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

/**
 * Implements MyOnDateSetListener so that the DateTimeDialog opened from select can deliver the
 * chosen pickup time to onDateSet.
 */
@EActivity(R.layout.activity_add_orders)
public class AddOrdersActivity extends BaseActivity implements DateTimeDialog.MyOnDateSetListener {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.passenger_name)
    EditText passenger_name;
    @ViewById(R.id.passenger_phone)
    EditText passenger_phone;
    @ViewById(R.id.appointment_time)
    TextView appointment_time;
    @ViewById(R.id.start_address)
    EditText start_address;
    @ViewById(R.id.end_address)
    EditText end_address;
    @ViewById(R.id.car_num)
    TextView car_num;
    @ViewById(R.id.first_driver)
    TextView first_driver;
    @ViewById(R.id.second_driver)
    TextView second_driver;
    @ViewById(R.id.orders_price)
    EditText orders_price;
    @ViewById(R.id.orders_clearing_type)
    EditText orders_clearing_type;
    @ViewById(R.id.course_total)
    EditText course_total;
    @ViewById(R.id.orders_from)
    EditText orders_from;
    @ViewById(R.id.orders_remarks)
    EditText orders_remarks;
    @ViewById(R.id.bt_cancel)
    Button bt_cancel;
    @ViewById(R.id.picker_yes)
    Button bt_yes;
    @ViewById(R.id.picker_rel)
    RelativeLayout picker_rel;
    @ViewById(R.id.mileage_allocation)
    TextView mileage_allocation;
    @ViewById(R.id.pickerscrlllview)
    PickerScrollView pickerscrlllview;
    @ViewById(R.id.layout_pay_type_group)
    RadioGroup layout_pay_type_group;
    @ViewById(R.id.pay_type_now)
    RadioButton pay_type_now;
    @ViewById(R.id.pay_type_month)
    RadioButton pay_type_month;
    @ViewById(R.id.orders_num)
    TextView orders_num;
    private DateTimeDialog dateTimeDialog;
    /**
     * Minute-precision format; the text it produces is sent unchanged as pickupTime when saving.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * id and name are parallel arrays: the picker entry built from name[i] carries id[i] as its
     * show id.
     */
    private List<Pickers> list;
    private String[] id;
    private String[] name;
    /**
     * The text views show only names, so these three ids are what the request actually carries.
     * Each is set only when a selection screen returns a result and stays null until then.
     */
    private String carId;
    private String driverId;
    private String coDriverId;
    /**
     * 0 when the pay-now radio button is checked, otherwise 1. It is recomputed on every save and
     * passed as the settle argument.
     */
    private int payType = 0;
    /**
     * Holds "0" or "1", derived from the mileage_allocation text at save time.
     */
    private String mileageallocationCale;
    /**
     * These request codes tell onActivityResult which selection answered. Both driver codes open
     * the same SelectDriverActivity_, so only the code separates the first driver from the second.
     */
    public static final int REQUEST_CODE_CAR_INFO = 3;
    public static final int REQUEST_CODE_SECOND_DRIVER_INFO = 5;
    public static final int REQUEST_CODE_DRIVER_INFO = 6;

    /**
     * One click handler for all pick-only fields; the clicked view's id decides which selector
     * opens.
     */
    @Click({R.id.appointment_time,R.id.car_num,R.id.first_driver,R.id.second_driver,R.id.orders_clearing_type,R.id.mileage_allocation})
    void select(View view){
        switch (view.getId()){
            case R.id.appointment_time:
                // A new dialog is built on every click, with this activity as its listener so the
                // chosen date reaches onDateSet.
                dateTimeDialog = new DateTimeDialog(this, null, this);
                dateTimeDialog.hideOrShow();
                break;
            case R.id.car_num:
                SelectCarActivity_.intent(this).startForResult(REQUEST_CODE_CAR_INFO);
                break;
            case R.id.first_driver:
                SelectDriverActivity_.intent(this).startForResult(REQUEST_CODE_DRIVER_INFO);
                break;
            case R.id.second_driver:
                // This opens the same driver list as the first driver; the result is routed by
                // REQUEST_CODE_SECOND_DRIVER_INFO.
                SelectDriverActivity_.intent(this).startForResult(REQUEST_CODE_SECOND_DRIVER_INFO);
                break;
            case R.id.orders_clearing_type:
                //实例化popupMenu
                PopupMenu popupMenu = new PopupMenu(this,view);
                //获取菜单填充器
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                // The cash, swiping_card and transfer_accounts choices lock the field against
                // typing and move focus on to course_total. other_type instead clears the field
                // and makes it editable so a custom method can be typed.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean result = false;
                        switch (item.getItemId()){
                            case R.id.cash:
                                // Making the field unfocusable keeps the keyboard from opening
                                // over a fixed choice.
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.cash));
                                course_total.requestFocus();
                                result = true;
                                break;
                            case R.id.swiping_card:
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.swiping_card));
                                course_total.requestFocus();
                                result = true;
                                break;
                            case R.id.transfer_accounts:
                                orders_clearing_type.setCursorVisible(false);
                                orders_clearing_type.setFocusable(false);
                                orders_clearing_type.setText(getString(R.string.transfer_accounts));
                                course_total.requestFocus();
                                result = true;
                                break;
                            case R.id.other_type:
                                // This clears any earlier fixed choice so the typed method
                                // replaces it. The keyboard is then toggled open through the
                                // application context's input service.
                                orders_clearing_type.setText("");
                                orders_clearing_type.setHint(R.string.please_input);
                                orders_clearing_type.setCursorVisible(true);
                                orders_clearing_type.setFocusableInTouchMode(true);
                                orders_clearing_type.setFocusable(true);
                                orders_clearing_type.requestFocus();
                                InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                result = true;
                                break;




                        }
                        // Returns false for any item id not listed above, which reports the click
                        // as unhandled.
                        return result;
                    }
                });
                // The menu resource must supply the cash, swiping_card, transfer_accounts and
                // other_type item ids matched in the listener.
                menuInflater.inflate(R.menu.orders_clearing_type_education,popupMenu.getMenu());
                //展示menu
                popupMenu.show();


                break;

            case R.id.mileage_allocation:
                // Shows the picker panel; bt_yes and bt_cancel both hide it again through
                // onClickListener.
                if (view == mileage_allocation) {
                    picker_rel.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        // The title is hidden so the toolbar shows only the back icon and the save menu.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        // Back navigation goes through confirmExit, so typed data is not dropped without asking.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // The payment field starts read-only, so a tap opens the popup menu in select instead of
        // the keyboard.
        orders_clearing_type.setCursorVisible(false);
        orders_clearing_type.setFocusable(false);
        pickerscrlllview.setOnSelectListener(pickerListener);
        bt_yes.setOnClickListener(onClickListener);
        bt_cancel.setOnClickListener(onClickListener);
        // initData must run after pickerscrlllview is bound, because it fills that view.
        initData();
    }

    /**
     * Loads two mileage-split choices: id "0" is the even split between drivers and id "1" counts
     * only the first driver's mileage.
     */
    private void initData(){
        list = new ArrayList<>();
        id = new String[]{"0","1"};
        name = new String[]{"平均分配","只计算主驾里程"};

        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers(name[i], id[i]));
        }

        pickerscrlllview.setData(list);
        // Preselects index 0, which is the even split.
        pickerscrlllview.setSelected(0);


    }
    /**
     * Maps the picked id back to its label, and any id other than "0" shows the first-driver-only
     * label. savainfo later turns that label back into "0" or "1", so the two strings must match
     * exactly.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {

        @Override
        public void onSelect(Pickers pickers) {
            if(pickers.getShowId().equals("0")){
                mileage_allocation.setText("平均分配");

            }else{
                mileage_allocation.setText("只计算主驾里程");
            }
        }
    };

    /**
     * Both buttons only hide the panel. The selection has already been written by pickerListener,
     * so cancel does not undo it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == bt_yes) { picker_rel.setVisibility(View.GONE);
            } else if (v == bt_cancel) { picker_rel.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The inflated add_car menu must contain an item with id save for onOptionsItemSelected to
     * trigger saving.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_car, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            savainfo();
        }
        // Every item is reported as handled, including items other than save.
        return true;
    }

    /**
     * Handles results from the three selection screens. A result other than RESULT_OK leaves all
     * fields and ids as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_CAR_INFO == requestCode) {
                // Expects the extras "car" (the shown text) and "carId"; only the id is sent when
                // the order is saved.
                Bundle b = data.getExtras();
                String car = b.getString("car");
                carId = b.getString("carId");
                car_num.setText(car);
                car_num.setFocusable(true);


            }if (REQUEST_CODE_DRIVER_INFO == requestCode) {
                Bundle b = data.getExtras();
                String driver = b.getString("driver");
                    // A pick matching the co-driver's shown name is rejected with a toast, and the
                    // previous driver and driverId are kept.
                    if (driver.equals(second_driver.getText())) {
                        Toast.makeText(mApp, "主副驾驶员不能一样", Toast.LENGTH_SHORT).show();

                    } else {
                        driverId = b.getString("driverId");
                        first_driver.setText(driver);
                        first_driver.setFocusable(true);
                    }

            }if (REQUEST_CODE_SECOND_DRIVER_INFO == requestCode) {
                Bundle b = data.getExtras();
                String driver = b.getString("driver");
                // This is the mirror check: a co-driver matching the first driver is rejected, and
                // coDriverId is left unchanged.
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
     * Reads every field, then checks them in a fixed order and shows a toast for the first failing
     * one only. Nothing is sent unless all checks pass. The second driver, order source and
     * remarks may be left empty.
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
        String coursetotal = course_total.getText().toString();
        String mileageallocation = mileage_allocation.getText().toString();
        String ordersfrom = orders_from.getText().toString();
        String ordersremarks = orders_remarks.getText().toString();
        if (pay_type_now.isChecked()) {
            payType = 0;
        } else {
            payType = 1;
        }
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
            // The request receives every value except payType, which reaches saveorderslist only
            // as the settle argument.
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
            creatOrdersRequest.payment = ordersclearing_type;
            creatOrdersRequest.orderMiles = coursetotal;
            // Turns the label back into the code the request expects: the even-split label gives
            // "0", and any other text gives "1".
            if (mileageallocation.equals("平均分配")) {
                mileageallocationCale = "0";
            } else {
                mileageallocationCale = "1";
            }
            creatOrdersRequest.orderMilesCalc = mileageallocationCale;
            creatOrdersRequest.orderOrigin = ordersfrom;
            creatOrdersRequest.memeo = ordersremarks;
            // New orders start with status "0"; the same literal is also passed to saveorderslist
            // as its status argument.
            creatOrdersRequest.status = "0";
            //创建客户订单接口调用
            saveorderslist(token, passengername, passengerphone, appointmenttime, startaddress,
                    endaddress, carId, driverId, firstdriver, coDriverId, seconddriver, ordersprice,
                    payType, ordersclearing_type, ordersfrom, ordersremarks, coursetotal,
                    mileageallocationCale,"0",creatOrdersRequest);

        }
    }

    /**
     * Runs off the UI thread. The response is handed back on the UI thread through
     * setSaveOrdersResult.
     */
    @Background
    void saveorderslist(String token, String customerName, String customerMobile, String pickupTime,
                        String fromAddr, String toAddr, String carId, String driverId,
                        String driverName, String coDriverId, String coDriverName, String price,
                        int settle, String payment, String orderOrigin, String memo, String orderMiles,
                        String orderMilesCalc,String status,CreatOrdersRequest creatOrdersRequest) {
        // Blocking REST call made off the UI thread. Whatever mRestClient returns is handed
        // straight to setSaveOrdersResult.
        BaseResponse response = mRestClient.setorders(token, customerName, customerMobile, pickupTime,
                fromAddr, toAddr, carId, driverId, driverName, coDriverId, coDriverName, price,
                settle, payment, orderOrigin, memo, orderMiles, orderMilesCalc,status,creatOrdersRequest);

        setSaveOrdersResult(response);
    }

    @UiThread
    void setSaveOrdersResult(BaseResponse response) {
        // The progress dialog is dismissed before the response is checked, so it closes on failure
        // as well.
        dismissProgressDialog();
        // When hasErrorWithOperation reports no error, the method shows the success toast, returns
        // RESULT_OK to the calling screen and closes the form. Otherwise the form stays open with
        // its data.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, getString(R.string.add_orders_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks before leaving: confirm finishes the screen without saving, and cancel only closes the
     * dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.orders_confirm_exit);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddOrdersActivity.this.finish();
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

    @Override
    public void onDateSet(Date date) {
        // The text written here is read back by savainfo as pickupTime, so this formatter decides
        // the time format the request receives.
        appointment_time.setText("" + mFormatter.format(date));
    }
}
