/*
 * Records a car's return from repair. On start it shows the car name and plate passed in, then
 * loads the repair record in the background, fills the read-only fields and stores the send-out
 * mileage in mTakeCarMile. The user picks a return date through DatePickerFragment and types
 * mileage, repair content, fee and a remark. confirmClicked checks these before submitData posts a
 * RepairReturnCarRequest. Each background call passes its response to a UI-thread finishSubmit
 * overload, chosen by the argument's declared type, which dismisses the progress dialog and then
 * shows an error or applies the result.
 */
package com.vellatix.carrental.car.repair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.RepairReturnCarRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetRepairDetailResponse;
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

@EActivity(R.layout.activity_return_repair)
@Actionbar(R.id.toolbar)
public class ReturnActivity extends BaseActivity {
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView takeCarMile;
    @ViewById
    TextView maintainManager;
    @ViewById
    TextView maintainManagerPhone;
    @ViewById
    TextView takeCarTime;
    @ViewById
    TextView repairReason;
    @ViewById
    TextView repairFee;
    @ViewById
    TextView repairContent;
    @ViewById
    TextView returnCarTime;
    @ViewById
    TextView returnCarMile;
    @ViewById
    TextView repairAddress;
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
     * Send-out mileage from the loaded record. It stays 0 until fetchData succeeds, so the mileage
     * check in confirmClicked compares against the real value only after that.
     */
    int mTakeCarMile;

    /**
     * One picker is reused for every tap; its date listener is attached in onInit.
     */
    DatePickerFragment fragment = new DatePickerFragment();

    @Click
    void returnCarTimeClicked() {
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker counts months from 0, so adding 1 turns index 2 into 3 before formatting.
            returnCarTime.setText(getString(R.string.date_format, year, monthOfYear+1, dayOfMonth));
        }
    };

    /**
     * Returns 0 for null, empty or unparsable text. "1500" gives 1500, while "15.5", "abc" or a
     * value past the int range throw inside Integer.valueOf and give 0.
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
        String content = repairContent.getText().toString();
        String price = repairFee.getText().toString();
        String comment = returnComment.getText().toString();
        String sendCarTime = takeCarTime.getText().toString();

        // Parsed once here for the mileage check. Non-numeric text becomes 0 and then fails that
        // check whenever the send-out mileage is above 0.
        int mileage = safeString2Int(mile);

        // Checks run in this order and only the first failure is shown, so the user fixes one
        // field at a time; the remark is never required.
        if(time.isEmpty()) {
            CommonUtils.showToast(this,getString(R.string.fill_return_car_time));
        } else if(mile.isEmpty() ) {
            CommonUtils.showToast(this,getString(R.string.fill_return_car_mileage));
        } else  if(content.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_repair_car_content));
        } else if(price.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_repair_car_price));
        } else if (StringUtils.safeString2Cents(price) < 0) {
            CommonUtils.showToast(this, getString(R.string.fill_valid_price));
        } else if(time.compareTo(sendCarTime)<0) {
            CommonUtils.showToast(this, getString(R.string.return_time_error_rent));
        } else if (mileage < mTakeCarMile) {
            CommonUtils.showToast(this, getString(R.string.return_mileage_error));
        } else {
            // Reached only after every check above passes.
            RepairReturnCarRequest request = new RepairReturnCarRequest();
            request.id = ExtraId;
            request.repairContent = content;
            // The fee is typed in yuan and sent times 100, e.g. "35" becomes 3500 and "35.5" 3550.
            request.price = StringUtils.safeString2Cents(price);
            request.remark = comment;
            request.returnCarTime = time;
            request.returnMileage = safeString2Int(mile);

            // Dismissed by finishSubmit(BaseResponse) on both success and error.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    @AfterViews
    void onInit() {
        // Set here, before the picker can be shown, because click handlers fire only after the
        // views exist.
        fragment.setListener(dateSetListener);

        // Shows the passed-in values at once; finishSubmit replaces them with the server's values
        // after loading.
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        // fetch data
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    /**
     * Runs off the UI thread so the network call does not block the screen.
     */
    @Background
    void fetchData() {
        GetRepairDetailResponse response = mRestClient.getRepairDetail(token, ExtraId);

        // Resolves to the GetRepairDetailResponse overload, which fills the form.
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetRepairDetailResponse response) {
        dismissProgressDialog();

        // On error only a toast appears and mTakeCarMile stays 0.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            maintainManager.setText(response.data.managers);
            maintainManagerPhone.setText(response.data.managersPhone);
            repairAddress.setText(response.data.repairAddress);
            takeCarTime.setText(response.data.sendCarTime);
            takeCarMile.setText(getString(R.string.mile_format, response.data.sendCarMileage));
            repairReason.setText(response.data.repairReason);

            // Kept as a number for the mileage check, because takeCarMile holds only the formatted
            // display text.
            mTakeCarMile = response.data.sendCarMileage;
        }
    }

    @Background
    void submitData(RepairReturnCarRequest request) {
        // The result goes to the BaseResponse overload below.
        BaseResponse response = mRestClient.repairReturnCar(token, request);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();

        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // RESULT_OK tells the starting screen that a return was recorded before this one
            // closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
