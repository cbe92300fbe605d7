/*
 * Records the return of a car from its yearly inspection. It first loads the existing record by
 * id, shows the take-car details and keeps the take-car mileage. The user then picks a return date
 * and enters mileage, fee and remark. On confirm, the input is checked against the loaded record
 * and a return request is sent on a background thread; success sets RESULT_OK and finishes. Two
 * finishSubmit overloads serve the load and the submit, and Java picks one by the argument's
 * declared type.
 */
package com.vellatix.carrental.car.yearlyinspection;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.YearlyInspectionReturnCarRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetYearlyInspectionDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.StringUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_return_yi)
@Actionbar(value = R.id.toolbar)
public class ReturnActivity extends BaseActivity {
    @Extra
    String ExtraCarName;
    @Extra
    String ExtraCarNumber;
    @Extra
    int ExtraId;
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView maintainManager;
    @ViewById
    TextView maintainManagerPhone;
    @ViewById
    TextView yiAddress;
    @ViewById
    TextView takeCarTime;
    @ViewById
    TextView takeCarMile;
    @ViewById
    TextView returnCarTime;
    @ViewById
    EditText returnCarMile;
    @ViewById
    EditText yiFee;
    @ViewById
    EditText returnComment;
    @ViewById
    TextView confirm;

    /**
     * One picker serves the return-time field; its listener is attached in onInit.
     */
    DatePickerFragment fragment = new DatePickerFragment();
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The month argument is zero-based, so a month of 0 is shown as 1.
            returnCarTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
    };

    @Click
    void confirmClicked() {
        String strReturnCarTime = returnCarTime.getText().toString();
        String strReturnMileage = returnCarMile.getText().toString();
        String strPrice = yiFee.getText().toString();
        String strTakeCarTime = takeCarTime.getText().toString();
        // This is parsed before the checks run, so empty or unparsable text gives 0 here.
        int intReturnCarMile = safeString2Int(strReturnMileage);

        if (strReturnCarTime.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_return_car_time));
        } else if (strReturnMileage.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_return_car_mileage));
        } else if (strPrice.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_inspect_car_price));
        } else if (StringUtils.safeString2Cents(strPrice) < 0) {
            CommonUtils.showToast(this, getString(R.string.fill_valid_price));
        } else if (strReturnCarTime.compareTo(strTakeCarTime) < 0) {
            CommonUtils.showToast(this, getString(R.string.return_time_error_rent));
        } else if (intReturnCarMile < mTakeCarMile) {
            CommonUtils.showToast(this, getString(R.string.return_mileage_error));
        } else {
            YearlyInspectionReturnCarRequest request = new YearlyInspectionReturnCarRequest();
            request.id = ExtraId;
            // The fee is typed in yuan and sent in hundredths: "150" becomes 15000 and "12.5"
            // becomes 1250.
            request.price = StringUtils.safeString2Cents(strPrice);
            request.returnCarRemark = returnComment.getText().toString();
            request.returnCarTime = returnCarTime.getText().toString();
            // This parses the same text as intReturnCarMile, in the same way, so it sends the
            // value that was checked.
            request.returnMileage = safeString2Int(returnCarMile.getText().toString());
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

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
        GetYearlyInspectionDetailResponse response = mRestClient.getYearlyInspectionDetail(token, ExtraId);
        // The argument is declared as GetYearlyInspectionDetailResponse, so Java picks the
        // overload that fills the form, not the one that closes the screen.
        finishSubmit(response);
    }

    /**
     * Take-car mileage from the loaded record, kept as a number for the mileage check in
     * confirmClicked; it stays 0 if the load fails.
     */
    int mTakeCarMile;
    @UiThread
    void finishSubmit(GetYearlyInspectionDetailResponse response) {
        dismissProgressDialog();
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            maintainManager.setText(response.data.managers);
            maintainManagerPhone.setText(response.data.managersPhone);
            yiAddress.setText(response.data.address);
            takeCarTime.setText(response.data.takeCarTime);
            // mile_format is used because setText with a bare int would look it up as a resource
            // id.
            takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));
            mTakeCarMile = response.data.takeCarMileage;
        }
    }

    @Click
    void returnCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    /**
     * Null, empty, non-numeric or out-of-range text returns 0 rather than throwing.
     */
    private int safeString2Int(String number) {
        int result = 0;
        if (number != null && (!number.isEmpty())) {
            try {
                result = Integer.valueOf(number);
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Background
    void submitData(YearlyInspectionReturnCarRequest request) {
        BaseResponse response = mRestClient.yearlyInspectionReturnCar(token, request);
        // Here the response is declared as BaseResponse, so this call resolves to the overload
        // below, which ends the screen on success.
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the screen that started this one that the record changed.
            setResult(RESULT_OK);
            finish();
        }
    }
}
