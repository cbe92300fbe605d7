/*
 * Shows one lease record: the car name and number from the extras appear at once, then fetchData
 * loads the full detail for ExtraId in the background. finishSubmit fills the rental, driver and
 * return fields on the UI thread, replacing the car name and number with the server's values. On
 * error only a toast is shown and the other fields are left unfilled.
 */
package com.vellatix.carrental.car.lease;

import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLeaseDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_lease_detail)
public class DetailActivity extends BaseActivity {

  @ViewById
  TextView carName;
  @ViewById
  TextView carNumber;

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
  TextView driverName;
  @ViewById
  TextView idNumber;
  @ViewById
  SimpleDraweeView idNumberPhoto;

  @ViewById
  TextView returnCarTime;
  @ViewById
  TextView returnCarMile;
  @ViewById
  TextView returnComment;

  /**
   * Record id passed to getLeaseDetail; the name and number extras fill the header only until the
   * response arrives.
   */
  @Extra
  int ExtraId;
  @Extra
  String ExtraCarName;
  @Extra
  String ExtraCarNumber;

  @AfterViews
  void onInit() {
    carName.setText(ExtraCarName);
    carNumber.setText(ExtraCarNumber);
    // The dialog opens before the request, and finishSubmit dismisses it on either outcome.
    showProgressDialog(getString(R.string.msg_request_data));

    fetchData();
  }

  @Background
  void fetchData() {
    GetLeaseDetailResponse response = mRestClient.getLeaseDetail(token, ExtraId);

    finishSubmit(response);
  }

  @UiThread
  void finishSubmit(GetLeaseDetailResponse response) {
    dismissProgressDialog();

    if (BaseResponse.hasErrorWithOperation(response, this)) {
      CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
    } else {
      // Server values overwrite the name and number that came in as extras.
      this.carName.setText(response.data.carModels);
      this.carNumber.setText(response.data.carNumber);
      maintainManager.setText((response.data.managers));
      maintainManagerPhone.setText(response.data.managersPhone);
      takeCarTime.setText((response.data.takeCarTime));
      // Both mileages go through the mile_format string rather than being shown raw.
      takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));
      maintainComment.setText(response.data.rentRemark);

      driverName.setText(response.data.name);
      idNumber.setText(response.data.iDNumber);
      idNumberPhoto.setImageURI(response.data.idNumberImg);

      returnCarTime.setText(response.data.returnCarTime);
      returnCarMile.setText(getString(R.string.mile_format, response.data.returnCarMileage));
      returnComment.setText(response.data.returnCarRemark);
    }
  }
}
