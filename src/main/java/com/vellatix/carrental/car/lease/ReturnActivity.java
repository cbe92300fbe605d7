/*
 * Lets the user record a leased car's return. On start it shows the car name and number passed in,
 * then loads the lease detail on a background thread and fills the read-only fields on the UI
 * thread. The user picks a return date through a reused date picker fragment and types the
 * mileage. confirmClicked checks these against the loaded pick-up time and mileage, then sends the
 * return request in the background. A successful submit sets RESULT_OK and closes the screen; any
 * error shows a toast and the screen stays open.
 */
package com.vellatix.carrental.car.lease;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.LeaseReturnCarRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLeaseDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_return_lease)
public class ReturnActivity extends BaseActivity {

    @ViewById TextView carName;

    @ViewById TextView carNumber;

    @ViewById TextView maintainManager;

    @ViewById TextView maintainManagerPhone;

    @ViewById TextView takeCarTime;

    @ViewById TextView takeCarMile;

    @ViewById TextView maintainComment;

    @ViewById TextView returnCarTime;

    @ViewById TextView returnCarMile;

    @ViewById TextView returnComment;

    @ViewById TextView confirm;

    @ViewById TextView driverName;

    @ViewById TextView idNumber;

    @ViewById
    SimpleDraweeView idNumberPhoto;

    /**
     * Lease record id from the launching intent, used both to load the detail and as the id of the
     * return request.
     */
    @Extra int ExtraId;

    @Extra String ExtraCarName;

    @Extra String ExtraCarNumber;

    /**
     * A single picker instance is reused for every tap on the return date field.
     */
    DatePickerFragment fragment = new DatePickerFragment();

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added: picking the first month delivers
            // month 0, which is shown as 1.
            returnCarTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
    };

    /**
     * Checks run in order and stop at the first failure, each with its own toast: return time set,
     * mileage set, return time not before pick-up time, mileage not below pick-up mileage. The
     * time check compares the two texts as strings, character by character, so it relies on both
     * using the same date text layout. If the detail never loaded, takeTime is empty and any
     * chosen time passes.
     */
    @Click
    void confirmClicked() {
        String returnTime = returnCarTime.getText().toString();
        String returnMile = returnCarMile.getText().toString();
        String takeTime = takeCarTime.getText().toString();
        // Parsed before the checks. Empty or non-numeric text becomes 0, which the empty check or
        // the mileage check then rejects, unless the pick-up mileage is also 0.
        int mile = safeString2Int(returnMile);

        if (returnTime.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_return_car_time));
        } else if(returnMile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_return_car_mileage));
        } else if(returnTime.compareTo(takeTime) < 0) {
            CommonUtils.showToast(this, getString(R.string.return_time_error_rent));
        } else if(mile < mTakeCarMile) {
            CommonUtils.showToast(this, getString(R.string.return_mileage_error));
        } else {
            LeaseReturnCarRequest request = new LeaseReturnCarRequest();
            request.id = ExtraId;
            request.returnCarRemark = returnComment.getText().toString();
            request.returnCarTime = returnTime;
            request.returnCarMileage = mile;
            // This dialog is dismissed in finishSubmit(BaseResponse) on both success and error.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    /**
     * Shows the car name and number from the intent at once, so the header is filled while the
     * detail loads; the loaded values later overwrite them.
     */
    @AfterViews
    void onInit() {
        fragment.setListener(dateSetListener);
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        // Runs off the UI thread. The finishSubmit overload is picked by the argument's declared
        // type, so this call reaches the lease-detail version.
        GetLeaseDetailResponse response = mRestClient.getLeaseDetail(token, ExtraId);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetLeaseDetailResponse response) {
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            maintainManager.setText(response.data.managers);
            maintainManagerPhone.setText(response.data.managersPhone);
            takeCarTime.setText(response.data.takeCarTime);
            takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));
            maintainComment.setText(response.data.rentRemark);
            driverName.setText(response.data.name);
            idNumber.setText(response.data.iDNumber);
            idNumberPhoto.setImageURI(response.data.idNumberImg);

            // Kept for the mileage check in confirmClicked. Until a load succeeds it stays 0, so
            // that check accepts any mileage.
            mTakeCarMile = response.data.takeCarMileage;
        }
    }

    int mTakeCarMile;

    @Click
    void returnCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    /**
     * Returns 0 for null, empty, or text Integer.valueOf rejects, such as "12a" or a number beyond
     * the int range; "150" gives 150.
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
    void submitData(LeaseReturnCarRequest request) {
        BaseResponse response = mRestClient.leaseReturnCar(token, request);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the launching screen that the return was saved before this one
            // closes.
            setResult(RESULT_OK);
            finish();
        }
    }
}
