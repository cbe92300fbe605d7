/*
 * Shows the operating figures for one driver, chosen by the mDriverId extra. afterViews sets up
 * the toolbar, whose back arrow finishes the activity, and then calls getData. getData fetches the
 * figures on a background thread behind a loading dialog and passes the response to getDataResult
 * on the UI thread, which formats and displays it.
 */
package com.vellatix.carrental.driver;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetDriverOperationDataResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_driver_operation_data)
public class DriverOperationDataActivity extends BaseActivity {

    /**
     * Supplied by the launching intent and sent with the request to select which driver's data
     * loads.
     */
    @Extra
    int mDriverId;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView name;

    @ViewById
    TextView phone;

    @ViewById
    TextView car;

    @ViewById
    RatingBar ratingBar;

    @ViewById
    TextView carPrice;

    @ViewById
    TextView totalSalary;

    @ViewById
    TextView onlineTime;

    @ViewById
    TextView finishOrderCount;

    @ViewById
    TextView acceptOrderRatio;

    @ViewById
    TextView finishOrderRatio;

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    @Background
    void getData() {
        // The dialog is shown and dismissed inside this background method, and it is dismissed
        // before the result is handled whether or not the request succeeded.
        mActivityHelper.showLoadingDialog(getString(R.string.wait));
        GetDriverOperationDataResponse response = mRestClient.getDriverOperationData(token, mDriverId);
        mActivityHelper.dismissLoadingDialog();
        getDataResult(response);
    }

    @UiThread
    void getDataResult(GetDriverOperationDataResponse response) {
        // On an error response no view is filled in, so the screen keeps whatever the layout
        // shows.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // Both ratios are placed into the ratio_format string as they arrive.
            String strAcceptOrderRatio = String.format(this.getString(R.string.ratio_format), response.data.orderRatio);
            String strFinishOrderRatio = String.format(this.getString(R.string.ratio_format), response.data.successOrderRatio);

            // Car price and gross salary are divided by 100 before they go into the no-decimal
            // price format.
            String strCarPrice = String.format(this.getString(R.string.price_format_no_decimal), response.data.carPrice / 100);
            String strTotalSalary = String.format(this.getString(R.string.price_format_no_decimal), response.data.grossed / 100);
            String strOnlineTime = String.format(this.getString(R.string.online_time_format), response.data.onlineTime);
            String strFinishOrderCount = Integer.toString(response.data.completeOrderCount);

            name.setText(response.data.name);
            phone.setText(response.data.phone);
            car.setText(response.data.carNumber);
            carPrice.setText(strCarPrice);
            totalSalary.setText(strTotalSalary);
            onlineTime.setText(strOnlineTime);
            finishOrderCount.setText(strFinishOrderCount);
            acceptOrderRatio.setText(strAcceptOrderRatio);
            finishOrderRatio.setText(strFinishOrderRatio);
            ratingBar.setRating(response.data.starLeve);
        }
    }
}
