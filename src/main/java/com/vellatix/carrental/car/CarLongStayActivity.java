/*
 * Lets the user replace the long-stay value for one GPS number. The GPS number and the current
 * value come in as intent extras and are displayed. The input block appears only after tapping
 * afresh_set, and set_longstay sends nothing until that block is visible and the input is
 * non-empty. The request is sent on a background thread with the token and REST client inherited
 * from BaseActivity. The result is handled on the UI thread, which closes the screen with
 * RESULT_OK on success.
 */
package com.vellatix.carrental.car;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.request.GpsBean;
import com.vellatix.carrental.data.request.LongStayRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_long_stay)
public class CarLongStayActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.tv_gps_num)
    TextView tv_gps_num;

    @ViewById(R.id.et_old_time)
    TextView et_old_time;


    @ViewById(R.id.et_time)
    EditText et_time;


    @ViewById(R.id.layout_set_stay_time)
    View layout_set_stay_time;
    @ViewById(R.id.afresh_set)
    Button afresh_set;
    @ViewById(R.id.set_longstay)
    Button set_longstay;

    @Click(R.id.afresh_set)
    void afreshSet(){
        layout_set_stay_time.setVisibility(View.VISIBLE);
    }
    @Click(R.id.set_longstay)
    void setLongstay(){
        // Visibility of the input block serves as the state: input is accepted only after
        // afresh_set has revealed it.
        if(layout_set_stay_time.getVisibility()==View.VISIBLE){
            String time = et_time.getText().toString();
            // Only emptiness is checked; the text is sent as typed.
            if(TextUtils.isEmpty(time)){
                Toast.makeText(mApp,"请输入时间",Toast.LENGTH_SHORT).show();
                return;
            }
            LongStayRequest request = new LongStayRequest();
            GpsBean gpsBean = new GpsBean();
            gpsBean.gpsNum = gpsNum;
            gpsBean.longStay = time;
            // The request holds a list, but here it always carries exactly one entry.
            request.gps = new ArrayList<>();
            request.gps.add(gpsBean);
            saveLongStay(request);
        }else{
            Toast.makeText(mApp,"请选择重新设置",Toast.LENGTH_SHORT).show();
        }
    }
    private String longStay;
    private String gpsNum;

    @AfterViews
    void initView(){
        Intent intent = getIntent();
        // Extras are read by the keys "gpsnum" and "longStay". gpsNum is later copied into the
        // request.
        gpsNum = intent.getStringExtra("gpsnum");
        longStay = intent.getStringExtra("longStay");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_gps_num.setText("GPS号码:"+gpsNum);
        et_old_time.setText(longStay);
    }

    @Background
    void saveLongStay(LongStayRequest request){
        int size = request.gps.size();
        String gpsNum =  request.gps.get(0).gpsNum;
        String longStay =  request.gps.get(0).longStay;
        // The response goes unchanged to the UI-thread handler.
        BaseResponse response = mRestClient.setLongStay(token,request);
        int code = response.code;
        String message = response.message;
        saveLongStayResult(response);
    }


    @UiThread
    void saveLongStayResult(BaseResponse response){
        // The progress dialog is dismissed whatever the outcome.
        dismissProgressDialog();
        // On error the message is shown and the screen stays open, so the user can try again.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            // The result must be set before finish() so that it reaches the caller
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
