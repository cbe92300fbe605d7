/*
 * Records the return of a car from maintenance. It shows the car name and number from the intent,
 * loads the maintenance record for ExtraId on a background thread, and fills the read-only pickup
 * fields from it. The user then picks the return date and the next-maintenance date and types
 * mileages, content, price and a remark. confirmClicked checks these in a fixed order and, if
 * every check passes, submits a MaintainReturnCarRequest in the background. Each network result
 * comes back on the UI thread through one of the two finishSubmit overloads, and the pickup
 * mileage saved by the first one is the floor for the return mileage.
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
import com.vellatix.carrental.data.request.MaintainReturnCarRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetMaintainDetailResponse;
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

@EActivity(R.layout.activity_return_maintain)
@Actionbar(R.id.toolbar)
public class ReturnActivity extends BaseActivity {

    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView maintainAddress;
    @ViewById
    TextView maintainManager;
    @ViewById
    TextView maintainManagerPhone;
    @ViewById
    TextView takeCarTime;
    @ViewById
    TextView takeCarMile;
    @ViewById
    TextView maintainComment;

    @ViewById
    TextView returnCarTime;
    @ViewById
    EditText returnCarMile;
    @ViewById
    EditText maintainContent;
    @ViewById
    EditText maintainPrice;
    @ViewById
    TextView nextMaintainTime;
    @ViewById
    EditText nextMaintainMile;
    @ViewById
    EditText returnComment;

    @ViewById
    View confirm;

    @Extra
    String ExtraCarName;
    @Extra
    String ExtraCarNumber;
    @Extra
    int ExtraId;

    /**
     * Pickup mileage from the loaded record. It stays 0 until the detail response arrives, so a
     * confirm before then checks the return mileage only against 0.
     */
    int mTakeCarMile;

    /**
     * There is one picker per date field, each with its own listener, so the chosen date lands in
     * returnCarTime or nextMaintainTime respectively.
     */
    DatePickerFragment fragment = new DatePickerFragment();
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are zero-based, so month + 1 is written: picking the third
                    // month passes 2 to the listener and puts 3 in the text.
                    returnCarTime.setText(getString(R.string.date_format, year, (month + 1), day));
                }
            };

    DatePickerFragment nextFragment = new DatePickerFragment();
    private DatePickerDialog.OnDateSetListener nextDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    nextMaintainTime.setText(getString(R.string.date_format, year, (month + 1), day));
                }
            };

    @AfterViews
    void onInit() {
        // Listeners are attached here, before either picker can be shown from a click.
        fragment.setListener(dateSetListener);
        nextFragment.setListener(nextDateSetListener);

        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        // The dialog opened here is closed in finishSubmit(GetMaintainDetailResponse), on both the
        // success and the error path.
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        // Runs off the UI thread. The result goes to the finishSubmit overload picked by its
        // static type, GetMaintainDetailResponse.
        GetMaintainDetailResponse response = mRestClient.getMaintainDetail(token, ExtraId);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetMaintainDetailResponse response) {
        dismissProgressDialog();
        // On an error only a toast is shown, the header keeps the intent values and mTakeCarMile
        // is left unchanged.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
            return;
        }
        carName.setText(response.data.carModels);
        carNumber.setText(response.data.carNumber);
        maintainManager.setText(response.data.managers);
        maintainManagerPhone.setText(response.data.managersPhone);
        maintainAddress.setText(response.data.maintainAddress);

        takeCarTime.setText(response.data.takeCarTime);
        takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));
        maintainComment.setText(response.data.maintainRemark);
        // For example, a takeCarMileage of 1200 is shown through mile_format and kept as 1200 for
        // the return-mileage check.
        mTakeCarMile = response.data.takeCarMileage;
    }

    @Click
    void returnCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    @Click
    void nextMaintainTimeClicked() {
        nextFragment.show(getSupportFragmentManager(), "nextdatepicker");
    }

    @Click
    void confirmClicked() {
        String returnTime = returnCarTime.getText().toString();
        String returnMile = returnCarMile.getText().toString();
        String content = maintainContent.getText().toString();
        String price = maintainPrice.getText().toString();
        String nextTime = nextMaintainTime.getText().toString();
        String nextMile = nextMaintainMile.getText().toString();
        String sendTime = takeCarTime.getText().toString();

        // Mileages are parsed up front, and unparsable text becomes 0, while the emptiness checks
        // below still test the raw strings.
        int rMile = safeString2Int(returnMile);
        int nextMileInt = safeString2Int(nextMile);
        // Checks run in this order and only the first failure is shown as a toast. Nothing is sent
        // until every check passes.
        if (returnTime.isEmpty()) {
            CommonUtils.showToast(this,
                    getString(R.string.fill_return_car_time));
        } else if (returnMile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_return_car_mileage));
        } else if (content.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_maintain_car_content));
        } else if (price.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_maintain_car_price));
        } else if(StringUtils.safeString2Cents(price) < 0) {
            CommonUtils.showToast(this, getString(R.string.fill_valid_price));
        } else if(nextTime.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_next_maintain_car_time));
        } else if(nextMile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_next_maintain_car_mileage));
        } else if(returnTime.compareTo(sendTime) < 0) {
            CommonUtils.showToast(this, getString(R.string.return_time_error));
        } else if(rMile < mTakeCarMile ) {
            CommonUtils.showToast(this, getString(R.string.return_mileage_error));
        } else if(nextTime.compareTo(returnTime) < 0) {
            CommonUtils.showToast(this, getString(R.string.next_maintain_time_error));
        }  else if(nextMileInt < rMile ) {
            CommonUtils.showToast(this, getString(R.string.next_maintain_mileage_error));
        } else {
        // Mileages are parsed again with safeString2Int, which gives the same values as rMile and
        // nextMileInt.
        MaintainReturnCarRequest request = new MaintainReturnCarRequest();
        request.id = ExtraId;
        request.maintainContent = content;
        request.nextMaintainMileage = safeString2Int(nextMile);
        request.nextMaintainTime = nextTime;
        // price is sent in cents
        request.price = StringUtils.safeString2Cents(price);
        request.returnCarRemark = returnComment.getText().toString();
        request.returnCarTime = returnTime;
        request.returnMileage = safeString2Int(returnMile);
        showProgressDialog(getString(R.string.msg_submit_data));
        submitData(request);
    }
    }

    /**
     * Returns 0 for null, empty or non-integer text, including values beyond the int range such as
     * 2147483648, because the parse exception is swallowed.
     */
    private int safeString2Int(String s) {
        int n = 0;
        if (s != null && !s.isEmpty()) {
            try {
                n = Integer.valueOf(s);
            } catch (Exception ignored) {
            }
        }
        return n;
    }

    @Background
    void submitData(MaintainReturnCarRequest request) {
        // Background submit. Its BaseResponse result goes to the second finishSubmit overload on
        // the UI thread.
        BaseResponse response = mRestClient.maintainReturnCar(token, request);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
            return;
        }

        CommonUtils.showToast(this, getString(R.string.msg_add_data_success));

        // RESULT_OK tells the launching activity that the return was saved. On an error the
        // activity stays open so the user can retry.
        setResult(RESULT_OK);

        finish();
    }
}
