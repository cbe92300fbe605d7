/*
 * Shows cars on a Baidu map and in a list, in one of three fetch modes chosen by refresh from the
 * wireless switch and the search text. Each @Background fetch passes its response to a @UiThread
 * method that turns the entries into CarPosition rows. showPositions then replaces mDataList, the
 * adapter contents, the markers and the map centre. Tapping a row calls selectCar, which records
 * mSelected, opens the info window and starts getWirelessInfo. The result of that call is used
 * only if the same car is still selected. The MapView's lifecycle calls are forwarded from the
 * activity's own.
 */
package com.vellatix.carrental.homepage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.CarDistributionInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarDistributionResponse;
import com.vellatix.carrental.data.response.CarDistributionWirelessListResponse;
import com.vellatix.carrental.data.response.CarDistributionWirelessResponse;
import com.vellatix.carrental.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Map of where the company's cars are. "有线GPS" shows the last reported position of each car
 * (getCarDistributionList); "无线GPS" shows the wireless trackers (getCarDistributionWireless for
 * all cars, getCarDistributionWirelessList for a searched car number). Tapping a car in the list
 * centres the map on it, shows its details, and adds its wireless trackers' state
 * (getWirelessInfoByCar).
 */
@EActivity(R.layout.activity_car_distribution)
public class CarDistributionActivity extends BaseActivity implements SearchView.SearchViewListener {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.car_count)
    TextView carCount;
    @ViewById(R.id.distribution_map)
    MapView mMapView;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.empty_layout)
    View mEmptyView;

    /**
     * Taken from the MapView in init; all marker, info window and status calls go through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * One bitmap shared by every marker; it is recycled in onDestroy after the map is cleared.
     */
    private BitmapDescriptor carIcon;
    /** Content of the info window; one view, reused for every car. */
    private TextView infoView;

    /**
     * Backing list for both the adapter and item clicks. It is replaced only in showPositions, so
     * list indexes and rows stay aligned.
     */
    ArrayList<CarPosition> mDataList = new ArrayList<>();
    CarPositionAdapter mAdapter = new CarPositionAdapter();
    /** Car number filter; empty means every car. */
    String mSearchFilter = "";
    /** false: wired GPS positions, true: wireless trackers. */
    boolean mWireless = false;
    /** The car whose info window is open, or null. */
    CarPosition mSelected;

    /**
     * One car (wired mode) or one tracker (wireless mode) as listed and drawn.
     */
    static class CarPosition {
        String carNumber;
        String carModels;
        /** Baidu coordinates; null when the car has no usable position. */
        LatLng position;
        /**
         * Degrees passed to the marker's rotate(). Only wired rows set it, so wireless rows are
         * drawn unrotated.
         */
        int angle;
        /** Lines shown under the car number in the list and in the info window. */
        String info;
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the search view with an empty history list.
        mSearchView.setmSearcHistory(new ArrayList<String>());
        mSearchView.setSearchViewListener(this);

        infoView = new TextView(this);
        // A 6dp padding; at a density of 3.0 this is 18 pixels on each side.
        int padding = (int) (getResources().getDisplayMetrics().density * 6);
        infoView.setPadding(padding, padding, padding, padding);
        infoView.setBackgroundColor(getResources().getColor(R.color.white));
        infoView.setTextColor(getResources().getColor(R.color.light_black));
        infoView.setTextSize(13);

        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_distribution_select);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starting zoom until the first result moves the map.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing the selection also makes a tracker result that arrives later for the
                // old car get ignored.
                mSelected = null;
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataList directly, which is valid because the adapter
                // reads the same list.
                selectCar(mDataList.get(position));
            }
        });

        refresh();
    }

    @CheckedChange(R.id.rb_wireless)
    void wirelessChecked(boolean isChecked) {
        // Called for both checking and unchecking, so the flag always follows the button and the
        // data reloads in the new mode.
        mWireless = isChecked;
        refresh();
    }

    @Override
    public void onSearch(String text) {
        // Surrounding spaces are trimmed, so a blank search behaves like no filter.
        mSearchFilter = text == null ? "" : text.trim();
        refresh();
    }

    @Override
    public void onCancelSearch() {
        mSearchFilter = "";
        refresh();
    }

    void refresh() {
        // Every fetch path ends in a show* method that dismisses this dialog, including when the
        // call fails.
        showProgressDialog(getString(R.string.getting_car_positions));
        if (mWireless) {
            if (TextUtils.isEmpty(mSearchFilter)) {
                getAllWireless();
            } else {
                getWirelessOfCar(mSearchFilter);
            }
        } else {
            // Wired mode uses a single endpoint and passes the filter as is, including the empty
            // string for all cars. Wireless mode needs separate endpoints.
            getWired(mSearchFilter);
        }
    }

    @Background
    void getWired(String carNumber) {
        CarDistributionResponse response = mRestClient.getCarDistributionList(token, carNumber);
        showWired(response);
    }

    @UiThread
    void showWired(CarDistributionResponse response) {
        dismissProgressDialog();
        ArrayList<CarPosition> list = new ArrayList<>();
        // On an error or a missing dataList, the list stays empty, so showPositions clears the
        // markers and shows the empty view.
        if (!BaseResponse.hasErrorWithOperation(response, this) && response.dataList != null) {
            for (CarDistributionInfo info : response.dataList) {
                CarPosition car = new CarPosition();
                car.carNumber = info.carNumber;
                car.carModels = info.carModels;
                car.angle = info.angle;
                // Unparsable or missing coordinates give a null position, so the car is listed but
                // gets no marker.
                car.position = wiredPosition(info.lastLat, info.lastLng);
                // Null fields become empty text, so every car has the same four lines. For
                // example, a velocity of 40 reads "速度：40km/h".
                car.info = "司机：" + nonNull(info.driverName)
                        + "\n速度：" + info.velocity + "km/h"
                        + "\n时间：" + nonNull(info.time)
                        + "\n地址：" + nonNull(info.addr);
                list.add(car);
            }
        }
        showPositions(list);
    }

    @Background
    void getAllWireless() {
        CarDistributionWirelessResponse response = mRestClient.getCarDistributionWireless(token);
        showAllWireless(response);
    }

    /**
     * Each car lists its trackers by GPSNum; a tracker's state is the gps result whose dev_id is
     * that number. A car whose tracker has no state is listed without a position.
     */
    @UiThread
    void showAllWireless(CarDistributionWirelessResponse response) {
        dismissProgressDialog();
        ArrayList<CarPosition> list = new ArrayList<>();
        if (!BaseResponse.hasErrorWithOperation(response, this) && response.data != null
                && response.data.cars != null) {
            for (CarDistributionWirelessResponse.DataBean.CarsBean car : response.data.cars) {
                // Trackers are matched to cars through GPSNum, as the method comment above
                // explains.
                CarDistributionWirelessResponse.DataBean.GpsBean.ResultBean dev = findDevice(response.data, car.GPSNum);
                CarPosition row = new CarPosition();
                row.carNumber = car.carNumber;
                row.carModels = car.carModel;
                if (dev != null) {
                    row.position = baiduPosition(dev.last_lat_baidu, dev.last_lng_baidu);
                    row.info = deviceInfo(car.GPSNum, dev.last_battery, dev.last_pos_time, dev.pos_addr);
                } else {
                    // A battery of -1 leaves out the battery line, so a car without tracker state
                    // shows its tracker number and empty time and address.
                    row.info = deviceInfo(car.GPSNum, -1, null, null);
                }
                list.add(row);
            }
        }
        showPositions(list);
    }

    @Background
    void getWirelessOfCar(String carNumber) {
        CarDistributionWirelessListResponse response = mRestClient.getCarDistributionWirelessList(token, carNumber);
        showWirelessOfCar(response);
    }

    @UiThread
    void showWirelessOfCar(CarDistributionWirelessListResponse response) {
        dismissProgressDialog();
        ArrayList<CarPosition> list = new ArrayList<>();
        if (!BaseResponse.hasErrorWithOperation(response, this) && response.data != null
                && response.data.cars != null) {
            for (CarDistributionWirelessListResponse.DataBean.CarsBean car : response.data.cars) {
                CarDistributionWirelessListResponse.DataBean.GpsBean.ResultBean dev = findDevice(response.data, car.GPSNum);
                CarPosition row = new CarPosition();
                row.carNumber = car.carNumber;
                row.carModels = car.carModels;
                if (dev != null) {
                    row.position = baiduPosition(dev.last_lat_baidu, dev.last_lng_baidu);
                    row.info = deviceInfo(car.GPSNum, dev.last_battery, dev.last_pos_time, dev.pos_addr);
                } else {
                    row.info = deviceInfo(car.GPSNum, -1, null, null);
                }
                list.add(row);
            }
        }
        showPositions(list);
    }

    /**
     * Scans every gps group's results without stopping early, so when several results share the
     * dev_id the last one wins. A null gps list, null result lists or a null gpsNum give null.
     */
    private static CarDistributionWirelessResponse.DataBean.GpsBean.ResultBean findDevice(
            CarDistributionWirelessResponse.DataBean data, String gpsNum) {
        CarDistributionWirelessResponse.DataBean.GpsBean.ResultBean found = null;
        if (data.gps != null && gpsNum != null) {
            for (CarDistributionWirelessResponse.DataBean.GpsBean gps : data.gps) {
                if (gps.result == null) continue;
                for (CarDistributionWirelessResponse.DataBean.GpsBean.ResultBean result : gps.result) {
                    if (gpsNum.equals(result.dev_id)) {
                        found = result;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Identical search over the response type used for a searched car number.
     */
    private static CarDistributionWirelessListResponse.DataBean.GpsBean.ResultBean findDevice(
            CarDistributionWirelessListResponse.DataBean data, String gpsNum) {
        CarDistributionWirelessListResponse.DataBean.GpsBean.ResultBean found = null;
        if (data.gps != null && gpsNum != null) {
            for (CarDistributionWirelessListResponse.DataBean.GpsBean gps : data.gps) {
                if (gps.result == null) continue;
                for (CarDistributionWirelessListResponse.DataBean.GpsBean.ResultBean result : gps.result) {
                    if (gpsNum.equals(result.dev_id)) {
                        found = result;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Builds the tracker lines. For example, battery 80 gives "无线GPS：<num>\n电量：80%\n定位时间：…\n地址：…".
     * Any negative battery omits the 电量 line, while 0 still shows as "0%".
     */
    private static String deviceInfo(String gpsNum, int battery, String posTime, String addr) {
        String info = "无线GPS：" + nonNull(gpsNum);
        if (battery >= 0) {
            info += "\n电量：" + battery + "%";
        }
        info += "\n定位时间：" + nonNull(posTime) + "\n地址：" + nonNull(addr);
        return info;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Wired positions are plain GPS coordinates as strings, converted to Baidu's system as
     * CarTrackActivity does with track points.
     */
    private static LatLng wiredPosition(String lat, String lng) {
        // Double.parseDouble throws NullPointerException for a null string and
        // NumberFormatException for non-numeric text; both are turned into a null position.
        try {
            LatLng source = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            CoordinateConverter converter = new CoordinateConverter();
            // Marks the source coordinates as the COMMON type so that convert() returns Baidu
            // coordinates.
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(source);
            return converter.convert();
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Wireless trackers report Baidu coordinates already; 0,0 means no fix.
     */
    private static LatLng baiduPosition(double lat, double lng) {
        // Only the exact pair 0,0 counts as no fix; a point with just one zero coordinate is still
        // drawn.
        if (lat == 0 && lng == 0) {
            return null;
        }
        return new LatLng(lat, lng);
    }

    /**
     * Lists the cars, draws a marker for each one with a position and centres the map on the
     * first of them.
     */
    void showPositions(List<CarPosition> list) {
        // The list is replaced, not appended, so each mode or search switch shows only the new
        // result.
        mDataList.clear();
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        carCount.setText(getString(R.string.car_distribution_count, mDataList.size()));

        // Dropping the selection first means a pending getWirelessInfo result for a car from the
        // old list fails the car != mSelected check.
        mSelected = null;
        mBaiduMap.hideInfoWindow();
        // Removes every overlay before the new markers are added.
        mBaiduMap.clear();
        LatLng first = null;
        for (CarPosition car : mDataList) {
            if (car.position == null) continue;
            // The map centres on the first car in list order that has a position; cars without one
            // are skipped.
            if (first == null) first = car.position;
            mBaiduMap.addOverlay(new MarkerOptions().position(car.position).icon(carIcon)
                    .anchor(0.5f, 0.5f).flat(true).rotate(car.angle));
        }
        if (first != null) {
            // Zoom 15 when the list holds exactly one car, 12 otherwise. If no car has a position,
            // the map is left where it was.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(first).zoom(mDataList.size() == 1 ? 15 : 12).build()));
        }
    }

    void selectCar(CarPosition car) {
        // A car without coordinates cannot anchor an info window, so a toast is shown instead and
        // the selection is cleared.
        if (car.position == null) {
            mSelected = null;
            mBaiduMap.hideInfoWindow();
            CommonUtils.showToast(this, getString(R.string.car_no_position));
        } else {
            mSelected = car;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(car.position).zoom(15).build()));
            showInfo(car, null);
            // The per-car tracker lookup needs a car number; without one the window shows only the
            // row's own info.
            if (!TextUtils.isEmpty(car.carNumber)) {
                getWirelessInfo(car);
            }
        }
    }

    private void showInfo(CarPosition car, String extra) {
        // Title line, then the row's info lines, then any extra tracker lines. For example:
        // "<carNumber> <carModels>\n<info>\n<extra>".
        String text = nonNull(car.carNumber) + " " + nonNull(car.carModels) + "\n" + nonNull(car.info);
        if (!TextUtils.isEmpty(extra)) {
            text += "\n" + extra;
        }
        infoView.setText(text);
        // The TextView is shared between windows, so any open window is hidden before it is shown
        // again at the new position.
        mBaiduMap.hideInfoWindow();
        // The -45 y offset draws the window above the marker point rather than on top of it.
        mBaiduMap.showInfoWindow(new InfoWindow(infoView, car.position, -45));
    }

    @Background
    void getWirelessInfo(CarPosition car) {
        CarDistributionWirelessResponse response = mRestClient.getWirelessInfoByCar(token, car.carNumber);
        showWirelessInfo(car, response);
    }

    /**
     * Adds the state of the selected car's wireless trackers to its info window (wired mode). In
     * wireless mode the window already shows its tracker, so only other trackers of the car are
     * added. Nothing changes when the call fails or another car was selected meanwhile.
     */
    @UiThread
    void showWirelessInfo(CarPosition car, CarDistributionWirelessResponse response) {
        // Identity comparison with mSelected discards results for a car that is no longer
        // selected. This happens after a map tap, another selection or a list reload.
        if (car != mSelected || BaseResponse.hasError(response) || response.data == null
                || response.data.cars == null) {
            return;
        }
        String extra = "";
        for (CarDistributionWirelessResponse.DataBean.CarsBean gpsCar : response.data.cars) {
            // A tracker whose number already appears in the row's info is skipped. In wireless
            // mode that is the row's own tracker, and the check is a substring match.
            if (gpsCar.GPSNum == null || car.info.contains(gpsCar.GPSNum)) continue;
            CarDistributionWirelessResponse.DataBean.GpsBean.ResultBean dev = findDevice(response.data, gpsCar.GPSNum);
            String line = dev == null ? deviceInfo(gpsCar.GPSNum, -1, null, null)
                    : deviceInfo(gpsCar.GPSNum, dev.last_battery, dev.last_pos_time, dev.pos_addr);
            // Lines are joined by newlines with none leading, so the first tracker's lines follow
            // the window text directly.
            extra += extra.isEmpty() ? line : "\n" + line;
        }
        // When every tracker was skipped, the window opened by selectCar is left unchanged.
        if (!extra.isEmpty()) {
            showInfo(car, extra);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed and cleared before the shared icon is recycled and the
        // activity tears down.
        mMapView.onDestroy();
        mBaiduMap.clear();
        if (carIcon != null) {
            carIcon.recycle();
        }
        super.onDestroy();
    }

    /**
     * Reads mDataList directly, so showPositions must call notifyDataSetChanged after each
     * replacement.
     */
    class CarPositionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows reuse the platform's two-line layout; recycled views are only refilled,
                // never inflated again.
                convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            CarPosition car = mDataList.get(position);
            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            TextView info = (TextView) convertView.findViewById(android.R.id.text2);
            title.setText(nonNull(car.carNumber) + " " + nonNull(car.carModels));
            title.setTextColor(getResources().getColor(R.color.light_black));
            info.setText(car.info);
            info.setTextColor(getResources().getColor(R.color.gray));
            return convertView;
        }
    }
}
