/*
 * Loads and shows one record chosen by the id extra. The record includes car number, driver,
 * telephone, time, location, reason, fines, degree, department and status. init sets up the
 * toolbar and starts getPeccancyBg on a background thread. getPeccancyBg fetches the record with
 * the inherited token, and afterGetPeccancy fills the views on the UI thread.
 */
package com.vellatix.carrental.car;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarPeccancyDetailResponse;
import com.vellatix.carrental.data.type.PeccancyStatus;
import com.vellatix.carrental.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_peccancy_details)
public class CarPeccancyDetailsActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    /**
     * This is filled from the intent extra named id. If the extra is missing, it keeps its default
     * of 0 and is still sent.
     */
    @Extra
    int id;

    @ViewById(R.id.car_number)
    TextView carNumberTv;

    @ViewById(R.id.driver_name)
    TextView driverNameTv;

    @ViewById(R.id.peccany_time)
    TextView peccanyTimeTv;

    @ViewById(R.id.location)
    TextView locationTv;

    @ViewById(R.id.tv_telephone)
    TextView tvTelephone;

    @ViewById(R.id.reason)
    TextView reasonTv;

    @ViewById(R.id.fines)
    TextView finesTv;

    @ViewById(R.id.degree)
    TextView degreeTv;

    @ViewById(R.id.department)
    TextView departmentTv;

    @ViewById(R.id.status)
    TextView statusTv;

    @AfterViews
    void init(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fetch starts only once the views are bound, because afterGetPeccancy writes to them.
        getPeccancyBg();
    }

    @Background
    void getPeccancyBg(){
        CarPeccancyDetailResponse response=mRestClient.getCarPeccancyDetail(token,id);
        afterGetPeccancy(response);
    }

    @UiThread
    void afterGetPeccancy(CarPeccancyDetailResponse response){
        // On an error response no view is updated, and the screen keeps its layout defaults.
        if(!BaseResponse.hasErrorWithOperation(response, this)) {
            carNumberTv.setText(response.data.carNumber);
            driverNameTv.setText(response.data.driverName);
            tvTelephone.setText(response.data.telephone);
            peccanyTimeTv.setText(response.data.peccancyTime);
            locationTv.setText(response.data.location);
            reasonTv.setText(response.data.reason);
            // Fines pass through getUnitYUAN before the unit character is appended, while degree
            // is appended to as it stands.
            finesTv.setText(CommonUtils.getUnitYUAN(response.data.fines) + "元");
            degreeTv.setText(response.data.degree+"分");
            departmentTv.setText(response.data.department);
            statusTv.setText(PeccancyStatus.getTypeStr(response.data.status));
            // Status sets both text and color. Color.parseColor throws IllegalArgumentException if
            // the returned string is not a color it can parse.
            statusTv.setTextColor(Color.parseColor(PeccancyStatus.getColor(response.data.status)));
        }
    }
}
