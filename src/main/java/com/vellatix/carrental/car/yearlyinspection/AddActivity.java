/*
 * Collects a new yearly inspection record for one car and posts it to the server. The car id, name
 * and number arrive as intent extras: name and number are shown once views are bound, and the id
 * goes into the request. A shared date picker writes the chosen date into the time field. On
 * confirm, the fields are checked, a request is built and sent on a background thread, and the
 * reply is handled on the UI thread, where success sets RESULT_OK and closes the screen.
 */
package com.vellatix.carrental.car.yearlyinspection;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.AddYearlyInspectionRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_yi)
@Actionbar(value = R.id.toolbar)
public class AddActivity extends BaseActivity {

    @Extra
    String ExtraCarName;
    @Extra
    String ExtraCarNumber;
    @Extra
    int ExtraCarId;
    @ViewById
    EditText maintainManager;
    @ViewById
    EditText maintainManagerPhone;
    @ViewById
    EditText maintainAddress;
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView takeCarTime;
    @ViewById
    EditText takeCarMile;
    @ViewById
    TextView confirm;

    /**
     * One picker instance serves every tap on the time field; its listener is attached in onInit,
     * which runs after the views are bound.
     */
    DatePickerFragment fragment = new DatePickerFragment();

    @Click
    void confirmClicked() {
        String strManager = maintainManager.getText().toString();
        String strManagerPhone = maintainManagerPhone.getText().toString();
        String strTakeCarTime = takeCarTime.getText().toString();
        String strAddress = maintainAddress.getText().toString();
        String strTakeCarMile = takeCarMile.getText().toString();
        // Only the first empty field in this order gets a toast, and nothing is sent until all
        // five fields are non-empty.
        if (strManager.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_manager));
        } else if (strManagerPhone.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_manager_phone));
        } else if (strAddress.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_inspect_car_address));
        } else if (strTakeCarTime.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_send_car_time));
        } else if (strTakeCarMile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_take_car_mileage));
        } else {
            AddYearlyInspectionRequest request = new AddYearlyInspectionRequest();
            request.carId = ExtraCarId;
            request.address = strAddress;
            request.managers = strManager;
            request.managersPhone = strManagerPhone;
            // Mileage text that is not a whole int, such as "12.5" or a value beyond the int
            // range, is sent as 0.
            request.takeCarMileage = safeString2Int(strTakeCarMile);
            request.takeCarTime = strTakeCarTime;
            // The dialog is dismissed in finishSubmit on both the success and the error path.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    @AfterViews
    void onInit(){
        fragment.setListener(dateSetListener);
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);
    }
    @Click
    void takeCarTimeClicked(){
        fragment.show(getSupportFragmentManager(),"datepicker");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is zero-based, hence the +1: a month argument of 0 is displayed
            // as 1.
            takeCarTime.setText(getString(R.string.date_format,year,month + 1,day));
        }
    };
    /**
     * Returns 0 for null, empty or unparsable text instead of throwing.
     */
    private int safeString2Int(String strTakeCarMile) {
        int nMile = 0;
        if (strTakeCarMile != null && (!strTakeCarMile.isEmpty())) {
            try {
                nMile = Integer.valueOf(strTakeCarMile);
            } catch (Exception e) {
            }
        }
        return nMile;
    }

    /**
     * The generated subclass runs this off the UI thread so the blocking REST call does not stall
     * the screen, and it posts finishSubmit back to the UI thread.
     */
    @Background
    void submitData(AddYearlyInspectionRequest request) {
        BaseResponse response = mRestClient.addYearlyInspection(token, request);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        // On error the screen stays open with the entered values, so the user can submit again.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the screen that started this one for a result that a record was
            // added.
            setResult(RESULT_OK);
            finish();
        }
    }
}
