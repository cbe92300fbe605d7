/*
 * Shows one maintenance record read-only. The car name and number from the launching intent appear
 * first. The record is then fetched by id on a background thread, and the fields are filled on the
 * UI thread. The progress dialog opened in onInit closes when the result arrives. On error a toast
 * is shown and the other fields keep whatever the layout gave them.
 */
package com.vellatix.carrental.car.maintain;

import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetMaintainDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_maintain_detail)
public class DetailActivity extends BaseActivity {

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

    @ViewById TextView maintainAddress;

    @ViewById TextView maintainContent;

    @ViewById TextView maintainPrice;

    @ViewById TextView nextMaintainTime;

    @ViewById TextView nextMaintainMile;


    /**
     * Maintenance record id from the intent, the only key sent to getMaintainDetail.
     */
    @Extra int ExtraId;

    @Extra String ExtraCarName;

    @Extra String ExtraCarNumber;

    @AfterViews
    void onInit() {
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        GetMaintainDetailResponse response = mRestClient.getMaintainDetail(token, ExtraId);
        // Passes the result to the UI-thread method, since the views are updated there.
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetMaintainDetailResponse response) {
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            // Replaces the intent-supplied car name and number with the server's values.
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            maintainManager.setText(response.data.managers);
            maintainManagerPhone.setText(response.data.managersPhone);
            maintainAddress.setText(response.data.maintainAddress);
            takeCarTime.setText(response.data.takeCarTime);
            takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));
            maintainComment.setText(response.data.maintainRemark);
            returnCarTime.setText(response.data.returnCarTime);
            returnCarMile.setText(getString(R.string.mile_format, response.data.returnMileage));
            maintainContent.setText(response.data.maintainContent);
            // The price arrives in hundredths of the shown amount and is divided as a float: 12345
            // is formatted from 123.45.
            maintainPrice.setText(getString(R.string.price_format, response.data.price/100.0f));
            nextMaintainTime.setText(response.data.nextMaintainTime);
            nextMaintainMile.setText(getString(R.string.mile_format, response.data.nextMaintainMileage));
            returnComment.setText(response.data.returnCarRemark);
        }
    }
}
