/*
 * Shows one repair record read-only. The intent's car name and number fill the header at once.
 * fetchData then loads the full record for ExtraId on a background thread, and finishSubmit, on
 * the UI thread, replaces the header and fills every other field from response.data. A failed
 * request leaves only the header in place and shows the error message as a toast.
 */
package com.vellatix.carrental.car.repair;

import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetRepairDetailResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_repair_detail)
@Actionbar(R.id.toolbar)
public class DetailActivity extends BaseActivity {
    @ViewById
    TextView carName;
    @ViewById
    TextView carNumber;
    @ViewById
    TextView takeCarTime;
    @ViewById
    TextView takeCarMile;
    @ViewById
    TextView maintainManager;
    @ViewById
    TextView maintainManagerPhone;
    @ViewById
    TextView repairAddress;
    @ViewById
    TextView repairReason;
    @ViewById
    TextView returnCarTime;
    @ViewById
    TextView returnCarMile;
    @ViewById
    TextView repairContent;
    @ViewById
    TextView repairFee;
    @ViewById
    TextView returnComment;

    @Extra
    String ExtraCarName;
    @Extra
    String ExtraCarNumber;
    @Extra
    int ExtraId;

    @AfterViews
    void onInit() {
        carName.setText(ExtraCarName);
        carNumber.setText(ExtraCarNumber);

        // This dialog is dismissed in finishSubmit on both the success and the error path.
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData() {
        GetRepairDetailResponse response = mRestClient.getRepairDetail(token, ExtraId);

        // The response is handed to the UI-thread method, because views may only be touched there.
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetRepairDetailResponse response) {
        dismissProgressDialog();
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
            return;
        }
        carName.setText(response.data.carModels);
        carNumber.setText(response.data.carNumber);
        maintainManager.setText(response.data.managers);
        maintainManagerPhone.setText(response.data.managersPhone);
        repairAddress.setText(response.data.repairAddress);
        takeCarTime.setText(response.data.sendCarTime);
        // Mileages are integers formatted through mile_format, and the send mileage goes into the
        // takeCarMile view.
        takeCarMile.setText(getString(R.string.mile_format, response.data.sendCarMileage));
        repairReason.setText(response.data.repairReason);
        returnCarTime.setText(response.data.returnCarTime);
        returnCarMile.setText(getString(R.string.mile_format, response.data.returnMileage));
        repairContent.setText(response.data.repairContent);
        // price comes in cents
        repairFee.setText(getString(R.string.price_format, response.data.price / 100.0f));
        returnComment.setText(response.data.remark);
    }
}
