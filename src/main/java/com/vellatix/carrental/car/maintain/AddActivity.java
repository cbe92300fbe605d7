/*
 * Collects a new maintenance record for one car. The car name and number come from the launching
 * intent, and the send-off date comes from a reused date picker. The manager, phone, address,
 * mileage and remark come from text fields. confirmClicked validates the required fields, builds
 * the request and hands it to a background submit whose result is handled on the UI thread.
 * Success sets RESULT_OK and closes the screen; an error keeps it open with a toast.
 */
package com.vellatix.carrental.car.maintain;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.AddMaintainRequest;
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

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_add_maintain)
public class AddActivity extends BaseActivity {

    @ViewById TextView carName;

    @ViewById TextView carNumber;

    @ViewById EditText maintainManager;

    @ViewById EditText maintainManagerPhone;

    @ViewById TextView takeCarTime;

    @ViewById EditText takeCarMile;

    @ViewById EditText maintainAddress;

    @ViewById EditText maintainComment;

    @ViewById View confirm;

    /**
     * Id of the car being serviced, copied into the request as carId.
     */
    @Extra int ExtraCarId;

    @Extra String ExtraCarName;

    @Extra String ExtraCarNumber;

    DatePickerFragment fragment = new DatePickerFragment();

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is zero-based, hence the +1: the first month arrives as 0 and is
            // shown as 1.
            takeCarTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
    };

    /**
     * Required fields are checked in this order, and the first empty one stops the submit with its
     * own toast. The remark is optional and is sent as typed, possibly empty. Only emptiness is
     * checked, so a non-empty but non-numeric mileage passes here and is sent as 0 by
     * safeString2Int.
     */
    @Click
    void confirmClicked() {
        String manager = maintainManager.getText().toString();
        String managerPhone = maintainManagerPhone.getText().toString();
        String takeTime = takeCarTime.getText().toString();
        String address = maintainAddress.getText().toString();
        String takeMile = takeCarMile.getText().toString();
        if (manager.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_manager));
        } else if (managerPhone.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_manager_phone));
        } else if (address.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_maintain_car_address));
        } else if (takeTime.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_send_car_time));
        } else if (takeMile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_take_car_mileage));
        } else {
            AddMaintainRequest request = new AddMaintainRequest();
            request.carId = ExtraCarId;
            request.maintainAddress = address;
            request.managers = manager;
            request.managersPhone = managerPhone;
            request.maintainRemark = maintainComment.getText().toString();
            request.takeCarMileage = safeString2Int(takeMile);
            request.takeCarTime = takeTime;
            // This dialog is dismissed in finishSubmit whether the call fails or succeeds.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    @AfterViews
    void onInit() {
        // Attaches the listener that writes the picked date into takeCarTime.
        fragment.setListener(dateSetListener);
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);
    }


    @Click
    void takeCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    /**
     * Returns 0 for null, empty, or unparseable text, including numbers too large for an int;
     * "8000" gives 8000.
     */
    private int safeString2Int(String str) {
        int result = 0;
        if (str != null && !str.isEmpty()) {
            try {
                result = Integer.valueOf(str);
            } catch (Exception e) {
                // not a valid number: keep 0
            }
        }
        return result;
    }

    @Background
    void submitData(AddMaintainRequest request) {
        // Runs on a background thread so the network call does not block the UI; finishSubmit then
        // runs on the UI thread.
        BaseResponse response = mRestClient.addMaintain(token, request);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            setResult(RESULT_OK);
            finish();
        }
    }
}
