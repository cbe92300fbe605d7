/*
 * Shows one yearly inspection record, fetched by the id passed in as an extra. The car name and
 * number from the extras fill the header at once, while a progress dialog covers the request. That
 * request runs on a background thread, and finishSubmit then either fills every field on the UI
 * thread or shows an error toast.
 */
package com.vellatix.carrental.car.yearlyinspection;

import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetYearlyInspectionDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_yi_detail)
@Actionbar(value = R.id.toolbar)
public class DetailActivity extends BaseActivity {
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
    TextView returnCarMile;
    @ViewById
    TextView yiFee;
    @ViewById
    TextView returnComment;

    @AfterViews
    void onInit() {
        // Showing the extras first gives the header content even if the fetch fails; on success
        // the server values replace them.
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        GetYearlyInspectionDetailResponse response = mRestClient.getYearlyInspectionDetail(token, ExtraId);
        // Despite its name, this only displays the fetched record; nothing is submitted from this
        // screen.
        finishSubmit(response);
    }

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
            // Mileage goes through mile_format rather than straight into setText, which would
            // treat a bare int as a resource id.
            takeCarMile.setText(getString(R.string.mile_format,response.data.takeCarMileage));
            returnCarTime.setText(response.data.returnCarTime);
            returnCarMile.setText(getString(R.string.mile_format,response.data.returnMileage));
            // Price is stored in hundredths; dividing as a float keeps the fraction, so 12550
            // reaches price_format as 125.5.
            yiFee.setText(getString(R.string.price_format, (float) response.data.price / 100));
            returnComment.setText(response.data.returnCarRemark);
        }
    }
}
