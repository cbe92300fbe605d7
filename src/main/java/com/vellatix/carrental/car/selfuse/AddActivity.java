/*
 * Starts a self-use record for a car. It shows the car name and plate passed in and lets the user
 * pick the take-out date through DatePickerFragment. The user also types user, phone, mileage and
 * a remark. confirmClicked requires user, phone, date and mileage in that order, then builds an
 * AddCarSelfUseRequest with the car id from the intent. submitData sends it in the background, and
 * finishSubmit runs on the UI thread, dismisses the progress dialog, and either shows the server's
 * error or closes with RESULT_OK.
 */
package com.vellatix.carrental.car.selfuse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.AddCarSelfUseRequest;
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

@EActivity(R.layout.activity_add_selfuse)
@Actionbar(R.id.toolbar)
public class AddActivity extends BaseActivity {

    @ViewById
    EditText userName;
    @ViewById
    EditText userPhone;
    @ViewById
    TextView takeCarTime;
    @ViewById
    EditText takeCarMile;
    @ViewById
    EditText comment;
    @ViewById
    TextView confirm;
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;

    @Extra
    String ExtraCarNumber;

    @Extra
    String ExtraCarName;

    @Extra
    int ExtraCarId;

    /**
     * One picker is reused for every tap; its listener is attached in onInit.
     */
    DatePickerFragment fragment = new DatePickerFragment();

    @Click
    void takeCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at 0, so index 2 is written as 3.
            takeCarTime.setText(getString(R.string.date_format, year, monthOfYear+1, dayOfMonth));
        }
    };

    /**
     * Returns 0 for null, empty or unparsable text: "800" gives 800, while "8.5" or "abc" give 0.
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
        String user = userName.getText().toString();
        String phone = userPhone.getText().toString();
        String time = takeCarTime.getText().toString();
        String mile = takeCarMile.getText().toString();

        // Only the first failing field is reported; the remark is optional and not checked.
        if(user.isEmpty()) {
            CommonUtils.showToast(this,getString(R.string.fill_user));
        } else if(phone.isEmpty()) {
            CommonUtils.showToast(this,getString(R.string.fill_user_phone));
        }else if(time.isEmpty() ) {
            CommonUtils.showToast(this,getString(R.string.fill_send_car_time));
        } else  if(mile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_take_car_mileage));
        }
        else {
            AddCarSelfUseRequest request = new AddCarSelfUseRequest();
            request.carId = ExtraCarId;
            request.userName = user;
            request.userPhone = phone;
            request.selfUseRemark = comment.getText().toString();
            // Only emptiness is checked above, so non-numeric mileage such as "abc" is sent as 0.
            request.takeCarMileage = safeString2Int(mile);
            request.takeCarTime = time;

            // finishSubmit dismisses this dialog whichever way the call ends.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    @AfterViews
    void onInit() {
        // Attached before the picker can be opened, since clicks arrive only after the views are
        // bound.
        fragment.setListener(dateSetListener);

        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

    }

    @Background
    void submitData(AddCarSelfUseRequest request) {
        BaseResponse response = mRestClient.addCarSelfUse(token, request);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();

        // On error the form keeps its input, so the user can correct it and submit again.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the starting screen that a record was added.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
