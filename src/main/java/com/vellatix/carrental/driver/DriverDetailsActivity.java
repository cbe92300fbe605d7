/*
 * Shows one driver's full record, fetched by the ID passed in the launching intent, and offers
 * edit, delete and links to related screens. On create the root view is hidden and getDetails runs
 * a background request. Its result is stored in driverDetails and written into the views by
 * populateDetail, and only then is the root shown. Handlers that need the record check
 * driverDetails for null, since it stays null until a load succeeds. Editing goes through
 * AddDriverActivity for a result, and a RESULT_OK reply reloads the record; a confirmed delete
 * sets RESULT_OK for the caller and closes the screen.
 */
package com.vellatix.carrental.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarDetailsActivity;
import com.vellatix.carrental.common.BaseAsyncTaskActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.data.DriverDetails;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetDriverDetailResponse;
import com.vellatix.carrental.data.type.EducationType;
import com.vellatix.carrental.data.type.Gender;
import com.vellatix.carrental.data.type.LicenseType;
import com.vellatix.carrental.data.type.Relation;
import com.vellatix.carrental.data.type.VerifyStatus;
import com.vellatix.carrental.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.Actionbar;
import com.ralledex.annotation.Click;
import com.ralledex.annotation.ContentView;
import com.ralledex.annotation.Extra;
import com.ralledex.annotation.ViewById;

/**
 * 司机信息界面
 */
@Actionbar(R.id.toolbar)
@ContentView(R.layout.activity_driverdetail)
public class DriverDetailsActivity extends BaseAsyncTaskActivity<Integer, GetDriverDetailResponse> {

    public static final String EXTRA_DRVER_ID = "EXTRA_DRVER_ID"; //司机ID
    /**
     * Request code matched in onActivityResult so that only a finished edit triggers a reload.
     */
    private static final int REQUEST_MODIFY = 1; //修改司机请求码
    /**
     * Task keys passed to startAsyncTask and cancelAsyncTask, so the detail load and the delete
     * are tracked and cancelled separately.
     */
    private static int TASK_GETDETAIL = 1;
    private static int TASK_DELETE = 2;

    /**
     * Kept invisible until the first successful load so the user never sees the empty layout.
     */
    @ViewById(R.id.root) public View root;  //根视图
    /**
     * Hidden by populateDetail while the driver's verification is in progress.
     */
    @ViewById(R.id.modify) public View modify;  //编辑按钮


    @ViewById(R.id.bank_number) public TextView bankNumber;   //银行账号
    @ViewById(R.id.verify_status) public TextView verifyStatus;  //认证状态

    @ViewById(R.id.name) public TextView name;   //姓名
    @ViewById(R.id.gender) public TextView gender;  //性别
    @ViewById(R.id.native_place) public TextView nativePlace;   //籍贯
    @ViewById(R.id.education) public TextView education;  //学历
    @ViewById(R.id.birthday) public TextView birthday;  //生日
    @ViewById(R.id.family_place) public TextView familyPlace;  //户籍地
    @ViewById(R.id.live_place) public TextView livePlace; //居住地
    @ViewById(R.id.idcard_number) public TextView idcardNumber;  //身份证号
    @ViewById(R.id.idcard_place) public TextView idcardPlace;  //身份证地址
    @ViewById(R.id.driver_phone) public TextView driverPhone;   //联系电话
    @ViewById(R.id.lannding_phone) public TextView lanndingPhone; //座机
    @ViewById(R.id.emergency_contact) public TextView emergencyContact;  //紧急联系人
    @ViewById(R.id.emergency_phone) public TextView emergencyPhone; //紧急联系电话
    @ViewById(R.id.license_type) public TextView licenseType; //驾照类型
    @ViewById(R.id.drive_car) public TextView driveCar;   //驾驶车辆
    @ViewById(R.id.drive_years) public TextView driveYears; //驾龄
    @ViewById(R.id.cop_relationship)
    public TextView copRelationship;   //关系
    @ViewById(R.id.cop_start_date) public TextView copStartDate;  //入租日期
    @ViewById(R.id.cop_end_date) public TextView copEndDate;
    @ViewById(R.id.other_relation_comment) public TextView otherRelationComment;
    @ViewById(R.id.other_area) public View otherArea;
    @ViewById(R.id.money_area) public View moneyArea;
    @ViewById(R.id.month_money_type) public TextView monthMoneyType;  //月收类型
    @ViewById(R.id.month_money) public TextView monthMoney;
    /**
     * Filled from the EXTRA_DRVER_ID extra; every request and every child screen opened from here
     * uses it.
     */
    @Extra(EXTRA_DRVER_ID)
    public int driverId;
    /**
     * Null until getDetails succeeds, then replaced on each reload; it is the record handed to the
     * edit and refund screens.
     */
    DriverDetails driverDetails;
    @ViewById(R.id.payment_detail) public View paymentDetail;

    @ViewById(R.id.layout_repayment_date1) public LinearLayout layout_repayment_date;  //月收类型 还款时间
    @ViewById(R.id.et_repayment_date1) public TextView et_repayment_date;  //月收类型 还款时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling this dialog stops the load and closes the screen, since there is nothing to
        // show without the record.
        showProgressDialog(getString(R.string.getting_driver_details), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAsyncTask(TASK_GETDETAIL, true);
                finish();
            }
        });
        root.setVisibility(View.INVISIBLE);
        // getDetails cancels any earlier load and shows the same cancellable dialog again before
        // it starts the request.
        getDetails();
    }

    @Click(R.id.verify_status)
    public void onVerifyStatusClick(View view){
         // Ignored until the record has loaded, even though the audit screen is given only the
         // driver ID.
         if( driverDetails != null){
             AuditingDetailActivity_.intent(this)
                     .ExtraDriverId(driverId).start();
         }
    }

    @Click({R.id.peccancy_records, R.id.payment_detail, R.id.operate_data})
    public void onRecordsButton(View view){
        switch (view.getId()){
            // The violation and operation-data screens need only the ID, so they open even before
            // the record has loaded.
            case R.id.peccancy_records:
                //违章记录
                DriverPeccancyActivity_.intent(this).mDriverId(driverId).start();
                break;
            // Refund detail needs the loaded record and uses its relation as the launch type, so
            // it does nothing until driverDetails is set.
            case R.id.payment_detail:
                //退款明细
                if( driverDetails != null){
                    RefundDetailActivity_.intent(this)
                            .ExtraDriverId(driverId)
                            .ExtraDriverDetails(driverDetails)
                            .ExtraLaunchType(driverDetails.relation).start();
                }
                break;
            case R.id.operate_data:
                //营运数据
                DriverOperationDataActivity_.intent(this).mDriverId(driverId).start();
                break;
        }
    }

    @Click(R.id.delete)
    public void onDelete(View view) {
        // Deletion runs only from the positive button; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this).setMessage(getString(R.string.promt_delete_driver)).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDriver();
                    }
                }).create().show();

    }

    /**
     * Deletes the driver on the server in the background, behind a progress dialog that, unlike
     * the load dialog, is given no cancel listener.
     */
    void deleteDriver(){
        showProgressDialog("正在删除司机");
        startAsyncTask(TASK_DELETE, new AsyncTask<Integer, Integer, BaseResponse>() {
            @Override
            protected BaseResponse doInBackground(Integer... params) {
                return mRestClient.deleteDriver(token,driverId);
            }

            @Override
            protected void onPostExecute(BaseResponse baseResponse) {
                // The dialog is dismissed before the response is checked so that it closes on
                // failure as well as on success.
                dismissProgressDialog();
                // On success RESULT_OK is set before finishing so the launching screen can tell
                // the driver is gone.
                if (!BaseResponse.hasErrorWithOperation(baseResponse, DriverDetailsActivity.this)) {
                    setResult(RESULT_OK);
                    CommonUtils.showToast(DriverDetailsActivity.this, getString(R.string.driver_deleted));
                    finish();
                }else{
                    int code = baseResponse.code;
                    String message = baseResponse.message;
                    // Among error codes only 13 gets the server's message shown as a toast; other
                    // codes add nothing further here.
                    if(code == 13){
                        Toast.makeText(DriverDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private class DelTask extends AsyncTask<Integer,Integer,BaseResponse>{

        @Override
        protected BaseResponse doInBackground(Integer... params) {
            return null;
        }

        @Override
        protected void onPostExecute(BaseResponse o) {
            super.onPostExecute(o);
        }
    }

    @Click(R.id.modify)
    public void onModify(View view) {
        // Passes the current record, or null if the load has not finished, under the key the edit
        // screen reads; its answer returns with REQUEST_MODIFY.
        Intent intent = new Intent(this, AddDriverActivity.class);
        intent.putExtra("EXTRA_DRIVER_DETAILS", driverDetails);
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Click(R.id.car_info)
    public void onCarInfo(View v){
        if(driverDetails != null){
            // A car ID of zero or below means no car is assigned, so a toast is shown instead of
            // opening the car screen.
            if (driverDetails.carId <= 0) { //carId is not valid
                CommonUtils.showToast(this, getString(R.string.driver_no_car));
                return;
            }
            Intent intent = new Intent(this, CarDetailsActivity.class);
            intent.putExtra("EXTRA_CAR_ID", driverDetails.carId);
            startActivity(intent);
        }
    }

    private void delDriver(){
        showProgressDialog(getString(R.string.deleting_driver), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAsyncTask(TASK_DELETE, true);
                finish();
            }
        });
        startAsyncTask(TASK_DELETE, new AsyncTask<Integer, Integer, BaseResponse>() {
            @Override
            protected BaseResponse doInBackground(Integer... params) {
                mRestClient.deleteDriver(token, driverId);
                return null;
            }

            @Override
            protected void onPostExecute(BaseResponse baseResponse) {
                CommonUtils.showToast(DriverDetailsActivity.this, getString(R.string.driver_deleted));
                DriverDetailsActivity.this.finish();
            }
        });
    }

    private void getDetails(){
        // Cancelling first means a reload after an edit never leaves two detail requests racing to
        // fill the same views.
        cancelAsyncTask(TASK_GETDETAIL, true);
        showProgressDialog(getString(R.string.getting_driver_details), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAsyncTask(TASK_GETDETAIL, true);
                finish();
            }
        });
        startAsyncTask(TASK_GETDETAIL, new AsyncTask<Integer, Integer, GetDriverDetailResponse>() {

            @Override
            protected GetDriverDetailResponse doInBackground(Integer... params) {
                return mRestClient.GetDriverDetails(token, driverId);
            }

            @Override
            protected void onPostExecute(GetDriverDetailResponse response) {
                dismissProgressDialog();
                // On error the root keeps its current visibility, hidden on the first load, and
                // driverDetails keeps its previous value.
                if (!BaseResponse.hasErrorWithOperation(response, DriverDetailsActivity.this)) {
                    driverDetails = response.data;
                    populateDetail(driverDetails);
                    // Made visible only after populateDetail so the views appear already filled.
                    DriverDetailsActivity.this.root.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * 初始化页面信息
     */
    private void populateDetail(DriverDetails details) {
        // Image URLs and view IDs are parallel arrays: entry i of one belongs to entry i of the
        // other, so both must keep the same order and length.
        String[] imageurls =  {
                details.idCardImgUrl ,  //身份证照片
                details.marriageLicenseImgUrl,  //结婚证照片
                details.householdRegisterImgUrl, //户口簿照片
                details.propertyOwnershipImgUrl,  //居住证照片
                details.driverLicenseImgUrl};   //驾照照片
        int[] ids = { R.id.idcard_image, R.id.marriage_certificate_image,
                        R.id.family_register_image, R.id.resident_permit__image,
                        R.id.license_image };
        SimpleDraweeView simpleDraweeView;
        for (int i = 0; i < imageurls.length; i++) {
            // A null URL leaves that image view as it was rather than clearing it.
            if (imageurls[i] != null) {
                simpleDraweeView = (SimpleDraweeView)findViewById(ids[i]);
                simpleDraweeView.setImageURI(Uri.parse(imageurls[i]));
            }
        }

        verifyStatus.setText(VerifyStatus.getVerifyString(details.verifiedStatus));
        // Text and colour both come from the same status value, so the label and its colour always
        // match.
        verifyStatus.setTextColor(VerifyStatus.getVerifyStringColor(this, details.verifiedStatus));

        name.setText(details.name);
        gender.setText(Gender.getTypeStr(details.sex));
        nativePlace.setText(details.native_place);
        education.setText(EducationType.getTypeStr(this, details.educationLevel));
        // Tags keep the raw code or parsed date beside the display text, so later code can read
        // the value without parsing the label.
        education.setTag(details.educationLevel);
        // The parsed Date goes into the tag and the text is set only after parsing succeeds; a
        // null or malformed birth date is logged and leaves the field unchanged.
        try{
            birthday.setTag(Consts.DATE_FORMAT.parse(details.birth));
            birthday.setText(details.birth);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        livePlace.setText(details.living);
        familyPlace.setText(details.family_address);
        idcardPlace.setText(details.idCardAddress);
        idcardNumber.setText(details.id_number);
        driverPhone.setText(details.phone);
        // The phone and contact fields are filled for display only and made read-only.
        driverPhone.setEnabled(false);
        lanndingPhone.setText(details.telephone);
        lanndingPhone.setEnabled(false);
        emergencyContact.setText(details.urgencyLinkman);
        emergencyContact.setEnabled(false);
        emergencyPhone.setText(details.urgency_phone);
        emergencyPhone.setEnabled(false);
        licenseType.setTag(details.driverLicenseType);
        licenseType.setText(LicenseType.getTypeStr(this, details.driverLicenseType));
        driveCar.setText(details.carNum);
        // Appending an empty string turns the int into text; passing the int alone would make
        // setText treat it as a string resource ID.
        driveYears.setText(details.drivingYears + "");
        copRelationship.setText(Relation.getRelationStr(this, details.relation));
        copRelationship.setTag(details.relation);
        // Each branch sets all four areas, as a reload after an edit may change the relation.
        // relation 4 shows only the free-text comment area, relation 1 none of them. Every other
        // value shows the monthly amount, the repayment day and the payment detail entry.
        if(details.relation == Relation.OTHER){
            layout_repayment_date.setVisibility(View.GONE);
            otherArea.setVisibility(View.VISIBLE);
            moneyArea.setVisibility(View.GONE);
            paymentDetail.setVisibility(View.GONE);
            otherRelationComment.setText(details.other_real);
        }else if(details.relation == Relation.HIRE){
            layout_repayment_date.setVisibility(View.GONE);
            otherArea.setVisibility(View.GONE);
            moneyArea.setVisibility(View.GONE);
            paymentDetail.setVisibility(View.GONE);
        } else{
            otherArea.setVisibility(View.GONE);
            moneyArea.setVisibility(View.VISIBLE);
            layout_repayment_date.setVisibility(View.VISIBLE);
            paymentDetail.setVisibility(View.VISIBLE);
            monthMoneyType.setText(Relation.getRelationMoneyStr(this, details.relation));
            // monthPay is divided by 100 before formatting, so a stored 350000 becomes 3500.0 and
            // is shown through the price_format_yuan pattern.
            monthMoney.setText(String.format(getString(R.string.price_format_yuan), details.monthPay / 100.0f));
            et_repayment_date.setText(details.refundMonthDay);
        }
        copRelationship.setTag(details.relation);

        // Start and end dates follow the birth-date pattern, each in its own try so one bad date
        // does not skip the other.
        try{
            copStartDate.setTag(Consts.DATE_FORMAT.parse(details.startTime));
            copStartDate.setText(details.startTime);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            copEndDate.setTag(Consts.DATE_FORMAT.parse(details.endTime));
            copEndDate.setText(details.endTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The bank number is shown as stored, whatever the relation branch above chose.
        bankNumber.setText(details.cardNum);
        // The edit button is hidden while verification is in progress.
        if(details.verifiedStatus == VerifyStatus.VERIFYING){
            modify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the edit screen, leaves the
        // shown record as it is.
        if(resultCode != RESULT_OK)
            return;

        // Reloading from the server shows the saved edit as the server now holds it instead of
        // trusting values kept locally.
        if( requestCode == REQUEST_MODIFY ){
            getDetails();
        }
    }
}
