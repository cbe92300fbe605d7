/*
 * Collects a new lease for the car whose id, name and number arrive as extras: manager name and
 * phone, take and return dates from two date pickers, starting mileage, a remark, and a driver
 * chosen in SelectDriverActivity. The driver screen is started for a result, and its returned
 * extras fill pickerDriverId and the driver panel. confirmClicked checks the inputs in a fixed
 * order and shows only the first failure, then builds an AddLeaseRequest. submitData sends it in
 * the background, and finishSubmit closes the progress dialog and, on success, finishes with
 * RESULT_OK.
 */
package com.vellatix.carrental.car.lease;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.SelectDriverActivity_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.request.AddLeaseRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.StringUtils;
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
@EActivity(R.layout.activity_add_lease)
public class AddActivity extends BaseActivity {

  /**
   * Matched in onActivityResult to recognise the driver picker's result.
   */
  static final int REQUEST_CODE_SELECT_DRIVER = 1;
  @ViewById
  TextView carName;
  @ViewById
  TextView carNumber;
  @ViewById
  EditText maintainManager;
  @ViewById
  EditText maintainManagerPhone;
  @ViewById
  EditText takeCarMile;
  @ViewById
  EditText maintainComment;
  @ViewById
  TextView driverName;
  @ViewById
  TextView driverPhone;
  @ViewById
  TextView driverId;
  @ViewById
  TextView takeCarTime;
  @ViewById
  TextView returnCarTime;
  @ViewById
  SimpleDraweeView driverIdphoto;
  @ViewById
  LinearLayout driverInfo;
  @ViewById
  TextView confirm;

  /**
   * Set by the caller through the generated intent builder; ExtraCarId becomes the request's
   * carId, while the name and number are only displayed.
   */
  @Extra
  String ExtraCarName;
  @Extra
  String ExtraCarNumber;
  @Extra
  int ExtraCarId;

  /**
   * Zero means no driver is chosen yet, and confirmClicked rejects any value below 1; a result
   * without EXTRA_DRIVER_ID falls back to 0 and stays rejected.
   */
  int pickerDriverId = 0;

  DatePickerFragment fragment = new DatePickerFragment();
  private DatePickerDialog.OnDateSetListener dateSetListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
          // DatePicker months are zero-based, hence the +1; for example, month 0 (January) is
          // formatted as 1.
          takeCarTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
      };

  DatePickerFragment returnFragment = new DatePickerFragment();
  private DatePickerDialog.OnDateSetListener returnDateSetListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
          returnCarTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
      };

  @AfterViews
  void onInit() {
    // Each fragment gets its own listener, so the take date and the return date are written to
    // different TextViews.
    fragment.setListener(dateSetListener);
    returnFragment.setListener(returnDateSetListener);
    carName.setText(ExtraCarName);
    carNumber.setText(ExtraCarNumber);
  }

  @Click
  void driverNameClicked() {
    SelectDriverActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_DRIVER);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled or foreign result leaves the previous driver selection and panel untouched.
    if (requestCode == REQUEST_CODE_SELECT_DRIVER) {
      if (resultCode == RESULT_OK) {
        pickerDriverId = data.getIntExtra("EXTRA_DRIVER_ID", 0);
        String strDriverName = data.getStringExtra("EXTRA_DRIVER_NAME");
        String strDriverPhone = data.getStringExtra("EXTRA_DRIVER_PHONE");
        String strDriverIdNumber = data.getStringExtra("EXTRA_DRIVER_IDNUMBER");
        String strDriverIdNumberImg =
            data.getStringExtra("EXTRA_DRIVER_IDNUMBER_IMG");

        // The driver panel becomes visible only after a driver has been returned.
        driverInfo.setVisibility(View.VISIBLE);
        driverName.setText(strDriverName);
        driverPhone.setText(strDriverPhone);
        driverId.setText(strDriverIdNumber);
        driverIdphoto.setImageURI(strDriverIdNumberImg);
      }
    }
  }

  @Click
  void takeCarTimeClicked() {
    fragment.show(getSupportFragmentManager(), "datepicker");
  }

  @Click
  void returnCarTimeClicked() {
    returnFragment.show(getSupportFragmentManager(), "datepicker");
  }

  @Click
  void confirmClicked() {

    String strManager = maintainManager.getText().toString();
    String strManagerPhone = maintainManagerPhone.getText().toString();
    String strTakeCarTime = takeCarTime.getText().toString();
    String strReturnCarTime = returnCarTime.getText().toString();
    String strTakeCarMile = takeCarMile.getText().toString();

    // Only the first failing check is shown, in this order; the remark is never required, and the
    // mileage is only checked for being non-empty.
    if (strManager.isEmpty()) {
      CommonUtils.showToast(this, getString(R.string.fill_manager));
    } else if (strManagerPhone.isEmpty()) {
      CommonUtils.showToast(this, getString(R.string.fill_manager_phone));
    } else if (strTakeCarTime.isEmpty()) {
      CommonUtils.showToast(this, getString(R.string.fill_take_car_time));
    } else if (strReturnCarTime.isEmpty()) {
      CommonUtils.showToast(this, getString(R.string.fill_return_car_time));
    } else if (strTakeCarMile.isEmpty()) {
      CommonUtils.showToast(this, getString(R.string.fill_take_car_mileage));
    } else if (pickerDriverId < 1) {
      CommonUtils.showToast(this, getString(R.string.fill_driver));
    } else if(strReturnCarTime.compareTo(strTakeCarTime) <0)  {
      CommonUtils.showToast(this, getString(R.string.return_time_error_rent));
    } else {

      AddLeaseRequest request = new AddLeaseRequest();
      request.carId = ExtraCarId;
      request.managers = strManager;
      request.managersPhone = strManagerPhone;
      request.takeCarTime = strTakeCarTime;
      request.returnCarTime = strReturnCarTime;
      // The mileage text is converted with StringUtils.safeString2Int rather than
      // Integer.parseInt.
      request.takeCarMileage = StringUtils.safeString2Int(strTakeCarMile);
      request.rentRemark = maintainComment.getText().toString();
      request.driverId = pickerDriverId;

      // The dialog is shown before the background call, and finishSubmit dismisses it on both
      // success and error.
      showProgressDialog(getString(R.string.msg_submit_data));
      submitData(request);
    }
  }

  @Background
  void submitData(AddLeaseRequest request) {
    // Blocking network call, kept off the UI thread by @Background.
    BaseResponse response = mRestClient.addLease(token, request);
    String message = response.message;

    finishSubmit(response);
  }

  @UiThread
  void finishSubmit(BaseResponse response) {
    dismissProgressDialog();

    // On error the message is toasted and the form stays filled for another try; on success
    // RESULT_OK goes back to the caller.
    if (BaseResponse.hasErrorWithOperation(response, this)) {
      CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
    } else {
      CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
      setResult(RESULT_OK);
      finish();
    }
  }
}
