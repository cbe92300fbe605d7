/*
 * Shows one car's details and links to its record, alarm, GPS and status screens. onCreate calls
 * refreshDetails, which fetches the car by carId on a background task; afterGetDetails stores the
 * result in carDetails, and populateDetail fills the views. populateDetail also sets gpsNum,
 * longStay and the status-row click handler. Most click handlers do nothing until carDetails is
 * set. Screens started with REQUEST_MODIFY trigger a fresh load when they return RESULT_OK, and a
 * measured section height lets the stretch button collapse and restore the detail block.
 */
package com.vellatix.carrental.car;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.repair.ReturnActivity_;
import com.vellatix.carrental.car.yearlyinspection.ListActivity_;
import com.vellatix.carrental.common.BaseAsyncTaskActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.CommonToolbar;
import com.vellatix.carrental.data.CarDetails;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCarDetailResponse;
import com.vellatix.carrental.data.type.CarStatus;
import com.vellatix.carrental.data.type.GPSItem;
import com.vellatix.carrental.data.type.OilType;
import com.vellatix.carrental.driver.DriverDetailsActivity;
import com.vellatix.carrental.utils.AppList;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.Actionbar;
import com.ralledex.annotation.Click;
import com.ralledex.annotation.ContentView;
import com.ralledex.annotation.Extra;
import com.ralledex.annotation.ViewById;

import java.util.HashSet;
import java.util.Set;

/**
 * The Integer and BaseResponse type arguments match the car id passed to the detail request and
 * the response handed to afterGetDetails.
 */
@Actionbar(R.id.toolbar)
@ContentView(R.layout.activity_cardetails)
public class CarDetailsActivity extends BaseAsyncTaskActivity<Integer, BaseResponse> {
    /**
     * Read from the launching intent under EXTRA_CAR_ID; it is the id sent with the detail request
     * and passed to the record list screens.
     */
    @Extra(CarDetailsActivity.EXTRA_CAR_ID)
    public int carId;
    public static final String EXTRA_CAR_ID = "EXTRA_CAR_ID";

    /**
     * Sets the toolbar title before any data loads; the fence screen is also given this value
     * rather than the loaded car number.
     */
    @Extra(CarDetailsActivity.EXTRA_CAR_NUMBER)
    public String carNumber;
    public static final String EXTRA_CAR_NUMBER = "EXTRA_CAR_NUMBER";

    @ViewById(R.id.car_image)
    public SimpleDraweeView carImage;

    @ViewById(R.id.car_type)
    public TextView carType;

    @ViewById(R.id.car_seats_oil)
    public TextView carSeatsOil;

    @ViewById(R.id.mileage)
    public TextView mileage;

    @ViewById(R.id.emissions)
    public TextView emissions;

    @ViewById(R.id.car_status_two)
    public TextView carStatusTwo;

    @ViewById(R.id.change_status_two)
    public TextView changeStatusTwo;

    @ViewById(R.id.driver)
    public TextView driver;

    @ViewById(R.id.frame_number)
    public TextView frameNumber;

    @ViewById(R.id.engine_number)
    public TextView engineNumber;

    @ViewById(R.id.car_addr)
    public TextView carAddr;

    @ViewById(R.id.car_nowtime_distance)
    public TextView car_nowtime_distance;

    @ViewById(R.id.car_first_maintain)
    public TextView car_first_maintain;

    @ViewById(R.id.car_maintain_between)
    public TextView carMaintainBetween;

    @ViewById(R.id.car_inspection_time)
    public TextView carInspectionTime;

    @ViewById(R.id.car_strong_insurance_time)
    public TextView carStrongInsuranceTime;

    @ViewById(R.id.car_strong_insurance_number)
    public TextView carStrongInsuranceNumber;

    @ViewById(R.id.car_commercial_insurance_time)
    public TextView carCommercialInsuranceTime;

    @ViewById(R.id.car_commercial_insurance_number)
    public TextView carCommercialInsuranceNumber;

    @ViewById(R.id.gps_list)
    public GpsEditList gpsList;

    @ViewById(R.id.car_current_state_layout)
    public View carCurrentStateLayout;

    @ViewById(R.id.car_detail_stretch)
    public View carDetailStretch;

    @ViewById(R.id.stretch_flag_iv)
    public ImageView stretchFlagIv;

    @ViewById(R.id.stretch_btn)
    public View stretchBtn;
    @ViewById(R.id.create_time)
    public TextView createTime;

    /**
     * Starts as retract while the section shows at full height, so the first tap on the stretch
     * button collapses it.
     */
    private StretchFlag mStretchFlag = StretchFlag.retract;
    /**
     * Full height of the stretchable section, read once in the pre-draw listener; it stays 0 until
     * that listener has run.
     */
    private int carDetailStretchHeight;
    /**
     * Never reset, so after a reload the height measured on the first load is kept.
     */
    private boolean hasMeasured = false;

    enum StretchFlag {
        expand,
        retract
    }

    @Click(
            {
                    R.id.over_range_alarm, R.id.long_stay_alarm,
                    R.id.overspeed_alarm, R.id.leasing_records,
                    R.id.inspection_records, R.id.maintain_records,
                    R.id.repair_records, R.id.track_map,
                    R.id.set_gps_long_time_stop,
                    R.id.setRail,
                    R.id.peccancy_records, R.id.self_use_records
            })
    public void onRecordsButton(View view) {
        // Clicks before the first successful load are ignored, because every branch reads
        // carDetails or state that populateDetail fills.
        if (carDetails != null) {
            switch (view.getId()) {
                case R.id.track_map:
                    CarTrackActivity_.intent(this).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.setRail:
                    // gpsNum is null when no cable-type GPS entry was loaded, so the fence screen
                    // is not opened.
                    if (TextUtils.isEmpty(gpsNum)) {
                        Toast.makeText(this, "GPS号码无效或者不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Uses the carNumber extra, not carDetails.carNumber as the other branches do.
                    CarRailActivity_.intent(this).extra("gpsnum", gpsNum).extra("carnum", carNumber).start();
                    break;

                case R.id.set_gps_long_time_stop:
                    if (TextUtils.isEmpty(gpsNum)) {
                        Toast.makeText(this, "请先设置有线GPS", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // longStay comes from the same GPS entry as gpsNum, so the two values always
                    // belong to one device.
                    CarLongStayActivity_.intent(this).
                            extra("gpsnum", gpsNum).extra("longStay", longStay).start();
                    break;
                case R.id.inspection_records:
                    ListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.peccancy_records:
                    CarPeccancyListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();

                    break;

                case R.id.repair_records:
                    com.vellatix.carrental.car.repair.ListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.maintain_records:
                    com.vellatix.carrental.car.maintain.ListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.over_range_alarm:
                    // All three alarm buttons open the same screen and differ only in the
                    // AlarmType constant they pass.
                    SpeedOrFenceOrStayAlarmActivity_.intent(this).AlarmType(Consts.ALARM_TYPE_FENCE).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.long_stay_alarm:
                    SpeedOrFenceOrStayAlarmActivity_.intent(this).AlarmType(Consts.ALARM_TYPE_STAY).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.overspeed_alarm:
                    SpeedOrFenceOrStayAlarmActivity_.intent(this).AlarmType(Consts.ALARM_TYPE_OVER_SPEED).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.leasing_records:
                    com.vellatix.carrental.car.lease.ListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                case R.id.self_use_records:
                    com.vellatix.carrental.car.selfuse.ListActivity_.intent(this).ExtraCarId(carId).ExtraCarNumber(carDetails.carNumber).start();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Task keys given to startAsyncTask and cancelAsyncTask, so a running detail request can be
     * found and cancelled.
     */
    private static int TASK_GETDETAIL = 1;
    private static int TASK_DELETE = 2;

    /**
     * Null until a load succeeds; after that a failed reload keeps the previous value, because
     * afterGetDetails assigns only on success.
     */
    private CarDetails carDetails = null;

    private String gpsNum;
    private String longStay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so AppList holds this activity only while it
        // exists.
        AppList.addActivity(this);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.tool_bar);
        toolbar.getTitleView().setText(carNumber);
        refreshDetails();
        stretchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStretchFlag == StretchFlag.retract) {
                    // Animates the height from the measured value down to 0; with a measured
                    // height of 600, the section shrinks to 0 over 350 ms.
                    hideOrShowCarDetailAnimator(carDetailStretchHeight, 0);
                    mStretchFlag = StretchFlag.expand;
                    stretchFlagIv.setImageResource(R.drawable.arrow_down);  //箭头朝下
                } else if (mStretchFlag == StretchFlag.expand) {
                    // Restores the section from 0 to the measured height, undoing the collapse
                    // above.
                    hideOrShowCarDetailAnimator(0, carDetailStretchHeight);
                    mStretchFlag = StretchFlag.retract;
                    stretchFlagIv.setImageResource(R.drawable.arrow_up);    //箭头朝上，提醒抽回内容
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppList.removeActivity(this);
    }

    /**
     * The animator runs from 0 to 100, and each frame divides by 100 to get a fraction that
     * IntEvaluator maps between startValue and endValue. For example, with start 600, end 0 and
     * animated value 25, the fraction is 0.25 and the height is 600 + 0.25 × (0 − 600) = 450.
     * Setting the layout height and calling requestLayout on each frame makes the view resize as
     * it animates.
     */
    public void hideOrShowCarDetailAnimator(final int startValue, final int endValue) {
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                float fraction = animatorValue / 100f;
                IntEvaluator mEvaluator = new IntEvaluator();
                carDetailStretch.getLayoutParams().height = mEvaluator.evaluate(fraction, startValue, endValue);
                carDetailStretch.requestLayout();
            }
        });
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(350);
        mAnimator.setTarget(carDetailStretch);
        mAnimator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_detail_operate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.modify_car_detail:
                onModify();
                break;

            default:
                break;
        }
        // super is still called after onModify runs, so the base class also sees every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes carDetails, which is null if no load has succeeded yet, and the id as a String under
     * "carID"; a RESULT_OK return reloads the details.
     */
    public void onModify() {
        Intent intent = new Intent(this, AddCarActivity.class);
        intent.putExtra("EXTRA_CAR_DETAILS", carDetails);
        intent.putExtra("carID", carId + "");
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    private void refreshDetails() {
        // Cancels any detail request still running, so a response from an older request cannot
        // overwrite this one.
        cancelAsyncTask(TASK_GETDETAIL, true);
        // Cancelling the progress dialog also closes the screen, since nothing can be shown
        // without the details.
        showProgressDialog(getString(R.string.getting_car_details), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAsyncTask(TASK_GETDETAIL, true);
                finish();
            }
        });
        startAsyncTask(TASK_GETDETAIL, new AsyncTask<Integer, Integer, GetCarDetailResponse>() {
            @Override
            protected GetCarDetailResponse doInBackground(Integer... params) {
                // Runs off the main thread; the network call in getDetails must stay here rather
                // than in onPostExecute.
                return getDetails(carId);
            }

            @Override
            protected void onPostExecute(GetCarDetailResponse response) {
                // onPostExecute runs on the main thread, so afterGetDetails can update views
                // directly.
                afterGetDetails(response);
            }
        });
    }

    protected GetCarDetailResponse getDetails(Integer id) {
        return mRestClient.GetCarDetails(token, id);
    }

    protected void afterGetDetails(BaseResponse baseResponse) {
        // Dismissed before the error check, so the dialog closes whether or not the request
        // failed.
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(baseResponse, this)) {
            // Only reached when hasErrorWithOperation returns false; the cast relies on the
            // response coming from GetCarDetails.
            carDetails = ((GetCarDetailResponse) baseResponse).data;
            populateDetail(carDetails);
        }
    }

    private void populateDetail(CarDetails details) {
        // A null or empty URL leaves the image view as it was, so after a reload an earlier image
        // stays.
        if (details.imgUrl != null && !details.imgUrl.isEmpty()) {
            carImage.setImageURI(Uri.parse(details.imgUrl));
        }
        carType.setText(details.brand + " " + details.carModels);
        // Concatenated without a separator between colour and seat count; colour "X" with 5 seats
        // gives "X5座 " followed by the oil type text.
        carSeatsOil.setText(details.color + details.seatCount + "座" + " " + OilType.getTypeStr(this, details.oilType));
        mileage.setText(String.format(getString(R.string.how_much_kilometre), details.totalMileage));
        emissions.setText(details.emissions);
        carStatusTwo.setText(CarStatus.getCarStatusStr(details.status));
        // Must run after carDetails is assigned, because statusOperate builds the car name from
        // carDetails rather than its argument.
        statusOperate(details);
        driver.setText(details.driverName);
        // The raw name is set first and then replaced with a fixed placeholder when it is null or
        // empty.
        if (details.driverName == null || details.driverName.isEmpty()){
            driver.setText("无");
        }
        frameNumber.setText(details.chassisNum);
        engineNumber.setText(details.engineNum);
        carAddr.setText(details.belongPlace);
        createTime.setText(details.createTime);
        // Appending "" turns the value into text, so setText shows it as a string.
        car_first_maintain.setText(details.firstMaintainRemind + "");
        car_nowtime_distance.setText(details.currentMileage + "");
        // Builds interval text from the month and kilometre values; 6 and 5000 give "6月/5000公里".
        carMaintainBetween.setText(details.mtIntervalTime + "月" + "/" + details.mtIntervalMileage + "公里");
        carInspectionTime.setText(details.yCDTime);
        carStrongInsuranceTime.setText("有效期至: " + details.strongInsDueTime);
        carStrongInsuranceNumber.setText(details.strongInsNumber);
        carCommercialInsuranceTime.setText("有效期至: " + details.commercialInsDueTime);
        carCommercialInsuranceNumber.setText(details.commercialInsNumber);
        // The GPS list is shown read-only here; items are replaced on each load.
        gpsList.setEditable(false);
        gpsList.setItems(details.gps);

        // If several entries have gpsType 1, the last one wins. If none has it, gpsNum and
        // longStay are null, and the fence and long-stay buttons only show a toast.
        gpsNum = null;
        longStay = null;
        if (details.gps.size() > 0) {
            for (int i = 0; i < details.gps.size(); i++) {
                if (details.gps.get(i).gpsType == GPSItem.GPS_TYPE_CABLE) {
                    gpsNum = details.gps.get(i).gpsNum;
                    longStay = details.gps.get(i).longStay;
                }
            }
        }
        // The measured height is not known until layout, so it is read in a pre-draw listener
        // rather than right after the views are filled.
        ViewTreeObserver vto = carDetailStretch.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // hasMeasured limits the capture to the first pre-draw, while the section is still
                // at its full laid-out height; later passes, including those during the animation,
                // would read a changed height.
                if (!hasMeasured) {
                    carDetailStretchHeight = carDetailStretch.getMeasuredHeight();
                    carDetailStretch.requestLayout();    //调用requestLayout()会刷新view
                    hasMeasured = true;
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    @Click(R.id.driver)
    public void onDriverInfo(View v) {
        // A driverId of 0 or less means no driver to show, so tapping the driver row does nothing.
        if (carDetails != null && carDetails.driverId > 0) {
            Intent intent = new Intent(this, DriverDetailsActivity.class);
            intent.putExtra("EXTRA_DRVER_ID", carDetails.driverId);
            startActivity(intent);
        }
    }

    /**
     * Statuses 0 and 1 open the state-change screen. Status 2 opens the repair return screen, 3 the
     * maintenance one, 4 the inspection one and 5 the self-use one. Any other status leaves the
     * click listener from the previous load in place.
     */
    private void statusOperate(final CarDetails details) {
        // Brand and model are joined with no separator and passed as the car name to every return
        // screen below.
        final String strCarName = carDetails.brand + carDetails.carModels;
        switch (details.status) {
            case CarStatus.IN_STORE:
                changeStatusTwo.setText(R.string.change_status);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started with REQUEST_MODIFY so a successful status change reloads this
                        // screen through onActivityResult.
                        CarStateChangeActivity_.intent(CarDetailsActivity.this).ExtraCarDetails(carDetails).startForResult(REQUEST_MODIFY);
                    }
                });
                break;

            case CarStatus.RENT:
                changeStatusTwo.setText(R.string.change_status);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarStateChangeActivity_.intent(CarDetailsActivity.this).ExtraCarDetails(carDetails).startForResult(REQUEST_MODIFY);
                    }
                });
                break;

            case CarStatus.REPAIR:
                changeStatusTwo.setText(R.string.return_car);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // statusRefId is passed as the id of the current repair record that this
                        // return closes.
                        ReturnActivity_.intent(CarDetailsActivity.this).ExtraId(carDetails.statusRefId)
                                .ExtraCarNumber(carDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                    }
                });
                break;
            case CarStatus.MAINTAIN:
                changeStatusTwo.setText(R.string.return_car);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.vellatix.carrental.car.maintain.ReturnActivity_.intent(CarDetailsActivity.this).ExtraId(carDetails.statusRefId)
                                .ExtraCarNumber(carDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                    }
                });
                break;
            case CarStatus.INSPECT:
                changeStatusTwo.setText(R.string.return_car);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.vellatix.carrental.car.yearlyinspection.ReturnActivity_.intent(CarDetailsActivity.this).ExtraId(carDetails.statusRefId)
                                .ExtraCarNumber(carDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                    }
                });
                break;
            case CarStatus.PRIVATE_USE:
                changeStatusTwo.setText(R.string.return_car);
                carCurrentStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.vellatix.carrental.car.selfuse.ReturnActivity_.intent(CarDetailsActivity.this).ExtraId(carDetails.statusRefId)
                                .ExtraCarNumber(carDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                    }
                });
            default:
                break;
        }
    }

    /**
     * Starts by hiding all six status items and then removes from the hide set those allowed for
     * the current status. For example, a rented car keeps return-back, repair, maintain and
     * inspect, while rent and private use are removed. Items not in the set are never touched, and
     * it needs carDetails loaded because it reads carDetails.status.
     */
    public boolean preChangeMenuPopup(View v, PopupMenu menu) {
        Set<Integer> hideItems = new HashSet<>();
        hideItems.add(R.id.change_status_rent);
        hideItems.add(R.id.change_status_repair);
        hideItems.add(R.id.change_status_maintain);
        hideItems.add(R.id.change_status_inspect);
        hideItems.add(R.id.change_status_privateuse);
        hideItems.add(R.id.change_status_return_back);

        switch (carDetails.status) {
            case CarStatus.IN_STORE:
                // A car in store can move to any of the outgoing states but has nothing to return
                // from, so only return-back stays hidden.
                hideItems.remove(R.id.change_status_rent);
                hideItems.remove(R.id.change_status_repair);
                hideItems.remove(R.id.change_status_maintain);
                hideItems.remove(R.id.change_status_inspect);
                hideItems.remove(R.id.change_status_privateuse);
                break;

            case CarStatus.RENT:
                hideItems.remove(R.id.change_status_return_back);
                hideItems.remove(R.id.change_status_repair);
                hideItems.remove(R.id.change_status_maintain);
                hideItems.remove(R.id.change_status_inspect);
                break;

            // Repair, maintenance and inspection share one case: the only choice offered is to
            // return the car.
            case CarStatus.REPAIR:
            case CarStatus.MAINTAIN:
            case CarStatus.INSPECT:
                hideItems.remove(R.id.change_status_return_back);
                break;
            case CarStatus.PRIVATE_USE:
                hideItems.remove(R.id.change_status_return_back);
                break;

            // Any other status hides all six items.
            default:
                break;
        }

        for (Integer id : hideItems) {
            menu.getMenu().removeItem(id);
        }
        return true;
    }

    /**
     * Shared by the edit screen and every status screen, so any of them returning RESULT_OK
     * reloads the details.
     */
    private static final int REQUEST_MODIFY = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens leave the shown data as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY:
                    refreshDetails();
                    break;

                default:
                    break;
            }
        }
    }
}
