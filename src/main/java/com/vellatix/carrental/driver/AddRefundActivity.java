/*
 * Records a refund against a driver. Once the views bind, it shows the driver details and the
 * financial summary passed in as extras, and a date chosen in DatePickerFragment fills the refund
 * time. Confirm builds an AddRefundRequest, sends it on a background thread and handles the reply
 * on the UI thread, closing with RESULT_OK on success. Money travels in hundredths of the
 * displayed unit: server amounts are divided by 100 for display, and the entered amount is
 * multiplied by 100 before sending.
 */
package com.vellatix.carrental.driver;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.DatePickerFragment;
import com.vellatix.carrental.data.DriverDetails;
import com.vellatix.carrental.data.request.AddRefundRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetFinancialAffairDetailResponse;
import com.vellatix.carrental.data.type.Gender;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.StringUtils;
import com.ralledex.annotation.Actionbar;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_add_refund)
public class AddRefundActivity extends BaseActivity {

    /**
     * Only this id goes into the request; the name, phone, age and gender shown come from
     * ExtraDriverDetails.
     */
    @Extra
    int ExtraDriverId;

    @Extra
    GetFinancialAffairDetailResponse FinancialAffairDetail;

    @Extra
    DriverDetails ExtraDriverDetails;

    @Extra
    int ExtraDriverAge;

    @Extra
    int ExtraDriverGender;

    @Extra
    String ExtraDriverName;

    @Extra
    String ExtraDriverPhone;

    @ViewById(R.id.user_name)
    TextView userName;

    @ViewById(R.id.phone)
    TextView phone;

    @ViewById(R.id.gender)
    TextView gender;

    @ViewById(R.id.age)
    TextView age;

    @ViewById(R.id.total_amount)
    TextView totalAmount;

    @ViewById(R.id.remain_amount)
    TextView remainAmount;

    @ViewById(R.id.refund_amount)
    TextView refundAmount;

    @ViewById
    EditText refundMoney;

    @ViewById
    TextView refundTime;

    @ViewById
    TextView confirm;

    @ViewById(R.id.time_picker_layout)
    View timePickerLayout;

    @ViewById(R.id.time_picker)
    ImageButton timePicker;

    /**
     * Created once with the activity and reused for every picker open; its listener is attached in
     * onInit.
     */
    DatePickerFragment fragment = new DatePickerFragment();
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // DatePicker months are zero-based, so month + 1 gives the calendar month: picking the
        // fifth of March passes month 2 and the text shows 3.
        public void onDateSet(DatePicker view, int year, int month,int day) {
            refundTime.setText(getString(R.string.date_format, year, month + 1, day));
        }
    };

    @Click
    void confirmClicked(){
        AddRefundRequest request = new AddRefundRequest();
        request.driverId = ExtraDriverId;
        // The date is whatever text the refund time view shows, so it is empty if no date was
        // picked.
        request.date = refundTime.getText().toString();
        // The whole-number amount is scaled to hundredths, so typing 12 sends 1200.
        request.refundAmount = StringUtils.safeString2Int(refundMoney.getText().toString()) * 100;
        // The progress dialog opens before the background call, and finishSubmit dismisses it on
        // both outcomes.
        showProgressDialog(getString(R.string.msg_submit_data));
        submitData(request);
    }

    @Background
    void submitData(AddRefundRequest request){
        // The REST call blocks, so it runs off the main thread; the response goes to finishSubmit,
        // which runs on the UI thread.
        BaseResponse response = mRestClient.addRefund(token, request);
        finishSubmit(response);
    }

    @UiThread
    void finishSubmit(BaseResponse response){
        dismissProgressDialog();
        // On error, the server message is shown and the screen stays open for another try. On
        // success, RESULT_OK tells the caller to refresh.
        if(BaseResponse.hasErrorWithOperation(response, this)){
            CommonUtils.showToast(this,  BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this,  getString(R.string.msg_add_data_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    @AfterViews
    void onInit(){
        fragment.setListener(dateSetListener);
        userName.setText(ExtraDriverDetails.name);
        phone.setText(ExtraDriverDetails.phone);
        // The birth string must start with a four-digit year, otherwise substring or parseInt
        // throws. Age is the year difference only; month and day are ignored.
        int birthdayYear = Integer.parseInt(ExtraDriverDetails.birth.substring(0, 4));
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int userAge = currentYear - birthdayYear;
        age.setText(getString(R.string.format_age, userAge));
        gender.setText(getString(Gender.getTypeStr(ExtraDriverDetails.sex)));
        // Dividing as a float keeps the fraction, so a stored 12345 displays as 123.45.
        totalAmount.setText(getString(R.string.price_format_yuan, (float)FinancialAffairDetail.data.total_amount/100));
        remainAmount.setText(getString(R.string.price_format_yuan, (float)FinancialAffairDetail.data.remain_amount/100));
        refundAmount.setText(getString(R.string.price_format_yuan, (float)FinancialAffairDetail.data.refund_amount/100));
        // The icon and the layout around it both open the same picker.
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerClicked();
            }
        });
        timePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerClicked();
            }
        });
    }

    void timePickerClicked(){
        fragment.show(getSupportFragmentManager(),"datepicker");
    }
}
