/*
 * Creates a repair record for the car identified by ExtraCarId. The car name and number come from
 * the intent, and the user picks a send date and fills in the manager, phone, address, mileage and
 * reason. confirmClicked rejects the first empty field with a toast; otherwise it builds an
 * AddRepairRequest and passes it to submitData. submitData calls the REST client off the UI thread
 * and hands the response to finishSubmit on the UI thread, and success closes the activity with
 * RESULT_OK.
 */
package com.vellatix.carrental.car.repair;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.AddRepairRequest;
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

@EActivity(R.layout.activity_add_repair)
@Actionbar(R.id.toolbar)
public class AddActivity extends BaseActivity{

    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView takeCarTime;
    @ViewById
    EditText takeCarMile;
    @ViewById
    EditText maintainManager;
    @ViewById
    EditText maintainManagerPhone;
    @ViewById
    EditText maintainAddress;
    @ViewById
    EditText repairReason;
    @ViewById
    TextView confirm;

    @Extra
    String ExtraCarName;
    @Extra
    String ExtraCarNumber;
    /**
     * The car the repair is attached to, copied into request.carId.
     */
    @Extra
    int ExtraCarId;

    DatePickerFragment fragment = new DatePickerFragment();
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker month is zero-based, hence month+1 in the date text.
                    takeCarTime.setText(getString(R.string.date_format, year, (month+1), day));
                }
            };

    @AfterViews
    void onInit() {
        // Binds the picker listener before takeCarTimeClicked can show the picker.
        fragment.setListener(dateSetListener);

        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);
    }

    @Click
    void takeCarTimeClicked() {
        // takeCarTime is only filled through dateSetListener once a date is chosen in this picker.
        fragment.show(getSupportFragmentManager(), "datepicker");
    }

    @Click
    void confirmClicked() {
        String manager = maintainManager.getText().toString();
        String phone = maintainManagerPhone.getText().toString();
        String address = maintainAddress.getText().toString();
        String time = takeCarTime.getText().toString();
        String mile = takeCarMile.getText().toString();
        String reason = repairReason.getText().toString();
        // Only presence is checked, in this order, and the first empty field stops submission.
        // Phone and mileage text get no further format check.
        if (manager.isEmpty()) {
            CommonUtils.showToast(this,
                    getString(R.string.fill_manager));
        } else if (phone.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_manager_phone));
        } else if (address.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_repair_car_address));
        } else if (time.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_send_car_time));
        } else if (mile.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_take_car_mileage));
        } else if (reason.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.fill_repair_car_reason));
        } else {
            AddRepairRequest request = new AddRepairRequest();
            request.carId = ExtraCarId;
            request.repairAddress = maintainAddress.getText().toString();
            request.managers = manager;
            request.managersPhone = phone;
            request.repairReason = reason;
            // Mileage is parsed leniently: text such as "12km" or values past the int range become
            // 0 rather than failing.
            request.sendCarMileage = safeString2Int(mile);
            request.sendCarTime = time;
            // The progress dialog is closed in finishSubmit whether the call succeeds or fails.
            showProgressDialog(getString(R.string.msg_submit_data));
            submitData(request);
        }
    }

    /**
     * Null, empty or non-integer input yields 0, because the parse exception is caught and
     * ignored.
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
    void submitData(AddRepairRequest request) {
        // Runs on a background thread, so the blocking network call does not stall the UI.
        BaseResponse response = mRestClient.addRepair(token, request);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response) {
        dismissProgressDialog();
        // On an error the toast shows the server message, and the activity stays open with the
        // entered data for another attempt.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
            return;
        }

        CommonUtils.showToast(this, getString(R.string.msg_add_data_success));

        setResult(RESULT_OK);

        finish();
    }
}
