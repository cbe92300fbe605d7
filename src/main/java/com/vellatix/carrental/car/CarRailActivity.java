/*
 * Shows a car's number and the rail data fetched for its GPS number, and opens an editor for that
 * data. initView reads the gpsnum and carnum extras and then calls getCarRail. getCarRail queries
 * in the background and hands the response to getCarRailResult on the UI thread. When the editor
 * returns RESULT_OK, the same fetch runs again.
 */
package com.vellatix.carrental.car;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetRailResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_rail)
public class CarRailActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.car_num)
    TextView car_num;
    @ViewById(R.id.tv_old_address)
    TextView tv_old_address;
    private String gpsNum;
    private String carNumber;

    @Click(R.id.car_rail_update)
    void carRailUpdata() {
        // Starts the editor with request code 1. onActivityResult reloads on RESULT_OK without
        // checking that code.
        UpdataCarRailActivity_.intent(this).extra("gpsnum", gpsNum).startForResult(1);
    }

    @AfterViews
    void initView() {
        Intent intent = getIntent();
        gpsNum = intent.getStringExtra("gpsnum");
        carNumber = intent.getStringExtra("carnum");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        car_num.setText(carNumber);
        // Called only after gpsNum has been read from the intent, because the request sends it.
        getCarRail();


    }

    @Background
    void getCarRail() {
        GetRailResponse response = mRestClient.getRail(token, gpsNum);
        getCarRailResult(response);
    }

    @UiThread
    void getCarRailResult(GetRailResponse response) {
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.dataList != null && !response.dataList.isEmpty()) {
                // Only the first entry is shown. It is split on commas and each part is followed
                // by two spaces, so "a,b" becomes "a  b  " with a trailing gap.
                String[] parts = response.dataList.get(0).split(",");
                String name = "";
                for (int i = 0; i < parts.length; i++) {
                    name = name + parts[i] + "  ";
                }
                tv_old_address.setText(name);
            } else {
                // A null or empty list shows "无" (none). On an error response the text is left
                // unchanged.
                tv_old_address.setText("无");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            getCarRail();
        }
    }
}
