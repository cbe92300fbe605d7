/*
 * Shows one self-use record, read-only. onInit shows the car name and plate passed in, opens a
 * progress dialog and starts fetchData. fetchData loads the record by ExtraId on a background
 * thread and passes it to finishSubmit on the UI thread. finishSubmit closes the dialog, then
 * shows the server's error as a toast or fills every field, replacing the passed-in car name and
 * plate with the server's values.
 */
package com.vellatix.carrental.car.selfuse;

import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCarSelfUseDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_selfuse_detail)
@Actionbar(R.id.toolbar)
public class DetailActivity extends BaseActivity {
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

    @Extra
    String ExtraCarNumber;

    @Extra
    String ExtraCarName;

    /**
     * Record id used by fetchData; ListActivity sets it from the tapped row.
     */
    @Extra
    int ExtraId;

    @AfterViews
    void onInit() {
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        // fetch data
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        // Runs off the UI thread; the result is handed back through finishSubmit.
        GetCarSelfUseDetailResponse response = mRestClient.getCarSelfUseDetail(token, ExtraId);

        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetCarSelfUseDetailResponse response) {
        // Dismissed before branching so the dialog also closes on error.
        dismissProgressDialog();

        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            carName.setText(response.data.carModels);
            carNumber.setText(response.data.carNumber);
            userName.setText(response.data.userName);
            userPhone.setText(response.data.userPhone);
            takeCarTime.setText(response.data.takeCarTime);
            // Mileages are numbers, passed through the mile_format string for display.
            takeCarMile.setText(getString(R.string.mile_format, response.data.takeCarMileage));

            returnCarTime.setText(response.data.returnCarTime);

            returnCarMile.setText(getString(R.string.mile_format, response.data.returnCarMileage));
            returnComment.setText(response.data.returnCarRemark);
        }
    }
}
