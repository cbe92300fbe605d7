/*
 * Closes a self-use record when the car comes back. onInit shows the passed-in car name and plate
 * and loads the record by ExtraId in the background. The UI-thread finishSubmit overload for
 * GetCarSelfUseDetailResponse fills the user and take-out fields and stores the take-out mileage
 * in mTakeCarMile. The user picks the return date through DatePickerFragment and types mileage and
 * a remark. confirmClicked checks these against the loaded take-out values, then submitData posts
 * a CarSelfUseReturnCarRequest. The BaseResponse overload of finishSubmit either shows the error
 * or closes with RESULT_OK.
 */
package com.vellatix.carrental.car.selfuse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.CarSelfUseReturnCarRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCarSelfUseDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_return_selfuse)
@Actionbar(R.id.toolbar)
public class ReturnActivity extends BaseActivity {
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView userName;
    @ViewById
    TextView userPhone;
    @ViewById
    TextView takeCarTime;
    @ViewById
    TextView takeCarMile;
    @ViewById
    TextView returnCarTime;
    @ViewById
    TextView returnCarMile;
    @ViewById
    TextView returnComment;
    @ViewById
    TextView confirm;


    @Extra
    String ExtraCarNumber;

    @Extra
    String ExtraCarName;

    @Extra
    int ExtraId;

    /**
     * Take-out mileage from the loaded record; it stays 0 until the load succeeds.
     */
    int mTakeCarMile;

    /**
     * One picker is reused for every tap; its listener is attached in onInit.
     */
    DatePickerFragment fragment = new DatePickerFragment();

    @Click
    void returnCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months count from 0, so adding 1 turns index 2 into 3.
            returnCarTime.setText(getString(R.string.date_format, year, monthOfYear+1, dayOfMonth));
        }
    };

    /**
     * Returns 0 for null, empty or unparsable text, e.g. "5000" gives 5000 and "abc" gives 0.
     */
    private int safeString2Int(String number) {
        int result = 0;

        if(number != null && !number.isEmpty()) {
            try {
                result = Integer.valueOf(number);
            } catch (Exception e) {

            }
        }

        return result;
    }

    @Click
    void confirmClicked() {
        String time = returnCarTime.getText().toString();
        String mile = returnCarMile.getText().toString();
        String comment = returnComment.getText().toString();
        String sendCarTime = takeCarTime.getText().toString();

        // Parsed once here for the mileage comparison below.
        int mileage = safeString2Int(mile);

        // Only the first failing check is shown; the remark may be empty.
        if(time.isEmpty()) {
            CommonUtils.showToast(this,getString(R.string.fill_return_car_time));
        } else if(mile.isEmpty() ) {
            CommonUtils.showToast(this,getString(R.string.fill_return_car_mileage));
        } else if(time.compareTo(sendCarTime)<0) {
            CommonUtils.showToast(this, getString(R.string.return_time_error_rent));
        } else if (mileage < mTakeCarMile) {
            CommonUtils.showToast(this, getString(R.string.return_mileage_error));
        } else {
            CarSelfUseReturnCarRequest request = new CarSelfUseReturnCarRequest();
            request.id = ExtraId;
            request.returnCarRemark = comment;
            request.returnCarTime = time;
            // Parses the same text again, giving the same value as mileage above.
            request.returnMileage = safeString2Int(mile);

            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    @AfterViews
    void onInit() {
        // Attached before the picker can be opened, since clicks need the views bound first.
        fragment.setListener(dateSetListener);

        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        // fetch data
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        GetCarSelfUseDetailResponse response = mRestClient.getCarSelfUseDetail(token, ExtraId);

        // Resolves to the GetCarSelfUseDetailResponse overload, which fills the form.
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetCarSelfUseDetailResponse response) {
        dismissProgressDialog();

        // On error mTakeCarMile stays 0, so the mileage check then rejects only negative numbers.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            userName.setText(response.data.userName);
            userPhone.setText(response.data.userPhone);
            takeCarTime.setText(response.data.takeCarTime);
            takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));

            // Kept as a number for confirmClicked, because takeCarMile holds only formatted text.
            mTakeCarMile = response.data.takeCarMileage;
        }
    }

    @Background
    void submitData(CarSelfUseReturnCarRequest request) {
        BaseResponse response = mRestClient.carSelfUseReturnCar(token, request);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        // Dismissed before branching so the dialog closes on error too.
        dismissProgressDialog();

        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the starting screen that the return was saved.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
