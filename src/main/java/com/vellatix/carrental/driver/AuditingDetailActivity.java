/*
 * Shows a driver's audit record and lets the user file a report on that driver. After views bind,
 * the detail is fetched in the background and the labels are filled on the UI thread. Confirm
 * sends an AddReportRequest built from the spinner and the reason text. The two finishSubmit
 * overloads are told apart by parameter type: one handles the fetch reply, the other the report
 * reply.
 */
package com.vellatix.carrental.driver;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.request.AddReportRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetAuditingDetailResponse;
import com.vellatix.carrental.data.type.LicenseType;
import com.vellatix.carrental.data.type.VerifyStatus;
import com.vellatix.carrental.utils.CommonUtils;
import com.ralledex.annotation.Actionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_auditing_detail)
public class AuditingDetailActivity extends BaseActivity {

    @ViewById
    TextView verifyStatus;

    @ViewById
    TextView licenseType;

    @ViewById
    TextView drivingYears;

    @ViewById
    TextView violentCrimesDetail;

    @ViewById
    TextView trafficAccident;

    @ViewById
    TextView dangerousDriving;

    @ViewById
    TextView drugDrunk;

    @ViewById
    Spinner specialType;

    @ViewById
    EditText reason;

    @ViewById
    TextView confirm;

    /**
     * Used both to fetch the audit detail and as the id of the report.
     */
    @Extra
    int ExtraDriverId;

    @AfterViews
    void onInit(){
        showProgressDialog(getString(R.string.msg_request_data));
        fetchData();
    }

    @Background
    void fetchData(){
        // The blocking REST call runs off the main thread; the result is handed to the
        // GetAuditingDetailResponse overload.
        GetAuditingDetailResponse response = mRestClient.getAuditingDetail(token, ExtraDriverId);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(GetAuditingDetailResponse response){
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)){
            CommonUtils.showToast(this,  BaseResponse.getErrorMessage(response));
        } else {
            // Unknown status codes show the "other" label in a transparent color, as chosen by
            // VerifyStatus.
            verifyStatus.setText(VerifyStatus.getVerifyString(response.data.status));
            verifyStatus.setTextColor(VerifyStatus.getVerifyStringColor(this, response.data.status));
            licenseType.setText(getString(LicenseType.getTypeStr(response.data.licenseType)));
            drivingYears.setText(getString(R.string.format_years, response.data.drivingYears));
            // Each of the four record flags works the same way: 0 shows the "none" string, and any
            // other value shows the detail text sent by the server.
            if(response.data.violentCrimes == 0){
                violentCrimesDetail.setText(R.string.none);
            } else {
                violentCrimesDetail.setText(response.data.violentCrimesDetail);
            }
            if(response.data.trafficAccident == 0){
                trafficAccident.setText(R.string.none);
            } else {
                trafficAccident.setText(response.data.trafficAccidentDetail);
            }
            if(response.data.dangerousDriving == 0){
                dangerousDriving.setText(R.string.none);
            } else {
                dangerousDriving.setText(response.data.dangerousDrivingDetail);
            }
            if(response.data.drugDrunk == 0){
                drugDrunk.setText(R.string.none);
            }else {
                drugDrunk.setText(response.data.drugDrunkDetail);
            }
        }
    }

    @Click
    void confirmClicked(){
        AddReportRequest request = new AddReportRequest();
        request.id = ExtraDriverId;
        // Reverses the spinner position into the code sent: position 0 sends 3, position 1 sends
        // 2, and position 2 sends 1.
        request.special_type = 3-specialType.getSelectedItemPosition();
        request.reason = reason.getText().toString();
        showProgressDialog(getString(R.string.msg_submit_data));
        submitData(request);
    }

    @Background
    void submitData(AddReportRequest request){
        BaseResponse response = mRestClient.addReport(token, request);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response){
        // On success the screen closes without setting a result; on error it stays open with the
        // server message.
        dismissProgressDialog();
        if(BaseResponse.hasErrorWithOperation(response, this)){
            CommonUtils.showToast(this,  BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this,  getString(R.string.msg_add_data_success));
            finish();
        }
    }
}
