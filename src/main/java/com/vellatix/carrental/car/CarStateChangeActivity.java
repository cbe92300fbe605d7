/*
 * Shows a car's current status and a grid of the status changes it can move to, each opening the
 * form for that change. initDataList fills mDataList with the labels allowed for
 * ExtraCarDetails.status and maps each label to an action id in mMenuIds. A grid tap looks the id
 * up by its label, and onChangeMenuPopup starts the matching add or return screen with
 * REQUEST_MODIFY. When one of those screens reports RESULT_OK, this screen also closes with
 * RESULT_OK. ExtraCarDetails must be supplied, since onInit reads it first.
 */
package com.vellatix.carrental.car;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.lease.AddActivity_;
import com.vellatix.carrental.car.lease.ReturnActivity_;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.CarDetails;
import com.vellatix.carrental.data.type.CarStatus;
import com.ralledex.annotation.Actionbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@Actionbar(R.id.toolbar)
@EActivity(R.layout.activity_car_state_change)
public class CarStateChangeActivity extends BaseActivity {


    @Extra
    CarDetails ExtraCarDetails;

    @Extra
    int ExtraId;

    @Extra
    String ExtraCarNumber;

    @Extra
    String ExtraCarName;


    @ViewById(R.id.car_status_gv)
    GridView mCarStatusGv;

    @ViewById(R.id.car_status)
    TextView mCarStatusTv;

    /**
     * Labels shown in the grid, in display order.
     */
    ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Keyed by the displayed label text, so every label added to mDataList needs an entry here, or
     * a tap unboxes a null. Two labels with identical text would share one entry.
     */
    HashMap<String, Integer> mMenuIds = new HashMap<>();


    GridAdapter mAdapter = new GridAdapter();

    private static final int REQUEST_MODIFY = 1;
    

    @AfterViews
    void onInit() {
        // initDataList runs before setAdapter, and nothing calls notifyDataSetChanged. The list
        // must therefore be complete when the adapter is attached.
        mCarStatusTv.setText(CarStatus.getCarStatusStr(ExtraCarDetails.status));
        initDataList();
        mCarStatusGv.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every screen below is started with REQUEST_MODIFY. A
        // successful change closes this screen and reports RESULT_OK to the caller.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initDataList() {
        // Status 0 offers rent, repair, maintenance, inspection and private use. Status 1 offers
        // return, repair, maintenance and inspection. Statuses 2 and 5 offer return. Any other
        // status leaves the grid empty.
        if (ExtraCarDetails.status == CarStatus.IN_STORE) {
            // Each branch adds its labels and then their label-to-id entries. Both must be changed
            // together when an option is added or removed.
            mDataList.add(getString(R.string.car_status_rent));
            mDataList.add(getString(R.string.car_status_repair));
            mDataList.add(getString(R.string.car_status_maintain));
            mDataList.add(getString(R.string.car_status_inspect));
            mDataList.add(getString(R.string.car_status_private_use));
            mMenuIds.put(getString(R.string.car_status_rent), R.id.change_status_rent);
            mMenuIds.put(getString(R.string.car_status_repair), R.id.change_status_repair);
            mMenuIds.put(getString(R.string.car_status_maintain), R.id.change_status_maintain);
            mMenuIds.put(getString(R.string.car_status_inspect), R.id.change_status_inspect);
            mMenuIds.put(getString(R.string.car_status_private_use), R.id.change_status_privateuse);


        } else if (ExtraCarDetails.status == CarStatus.RENT) {
            mDataList.add(getString(R.string.return_car));
            mDataList.add(getString(R.string.car_status_repair));
            mDataList.add(getString(R.string.car_status_maintain));
            mDataList.add(getString(R.string.car_status_inspect));
            mMenuIds.put(getString(R.string.return_car), R.id.change_status_return_back);
            mMenuIds.put(getString(R.string.car_status_repair), R.id.change_status_repair);
            mMenuIds.put(getString(R.string.car_status_maintain), R.id.change_status_maintain);
            mMenuIds.put(getString(R.string.car_status_inspect), R.id.change_status_inspect);


        } else if (ExtraCarDetails.status == CarStatus.REPAIR || ExtraCarDetails.status == CarStatus.PRIVATE_USE) {
            // Repair and private use can only be ended, so the grid holds a single return option.
            // onChangeMenuPopup routes that option by status.
            mDataList.add(getString(R.string.return_car));
            mMenuIds.put(getString(R.string.return_car), R.id.change_status_return_back);
        }

    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            public TextView state;      //状态
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new GridAdapter.ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.grid_item_car_state, null);
                holder.state = (TextView) convertView.findViewById(R.id.state_tv);
                convertView.setTag(holder);
            } else {
                holder = (GridAdapter.ViewHolder) convertView.getTag();
            }

            holder.state.setText(mDataList.get(position));

            // A new listener is set on every bind. A recycled cell therefore opens the action for
            // its current position, not for the position it was first created for.
            holder.state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label text is turned back into its action id. This lookup relies on
                    // initDataList having mapped every label it added.
                    onChangeMenuPopup(mMenuIds.get(mDataList.get(position)));
                }
            });
            return convertView;
        }
    }


    public boolean onChangeMenuPopup(int id) {
        // Brand and model are joined with no separator: brand "A" and model "B" give "AB". The
        // result is passed to every target screen as the car name.
        String strCarName = ExtraCarDetails.brand + ExtraCarDetails.carModels;
        switch (id) {
            case R.id.change_status_rent:                       // 到出租页面提交出租信息
                // Add screens receive the car's id. The return screens below receive
                // ExtraCarDetails.statusRefId instead.
                AddActivity_.intent(this).ExtraCarId(ExtraCarDetails.id).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                break;
            case R.id.change_status_repair:                      // 到维修页面提交维修信息
                com.vellatix.carrental.car.repair.AddActivity_.intent(this).ExtraCarId(ExtraCarDetails.id).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                break;
            case R.id.change_status_return_back:                // 按当前状态到对应页面提交归还信息
                // Picks the return screen by the current status. The return label is only offered
                // for RENT, REPAIR and PRIVATE_USE, and each of these has a case here. Any other
                // status would start nothing.
                switch (ExtraCarDetails.status) {

                    case CarStatus.RENT:
                        ReturnActivity_.intent(this).ExtraId(ExtraCarDetails.statusRefId).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                        break;

                    case CarStatus.REPAIR:
                        com.vellatix.carrental.car.repair.ReturnActivity_.intent(this).ExtraId(ExtraCarDetails.statusRefId).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                        break;

                    case CarStatus.PRIVATE_USE:
                        com.vellatix.carrental.car.selfuse.ReturnActivity_.intent(this).ExtraId(ExtraCarDetails.statusRefId).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                        break;
                }
                break;
            case R.id.change_status_maintain:                  // 到保养页面提交保养信息
                com.vellatix.carrental.car.maintain.AddActivity_.intent(this).ExtraCarId(ExtraCarDetails.id).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                break;
            case R.id.change_status_inspect:                  // 到年审页面提交年审信息
                com.vellatix.carrental.car.yearlyinspection.AddActivity_.intent(this).ExtraCarId(ExtraCarDetails.id).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                break;
            case R.id.change_status_privateuse:               // 到私用页面提交私用信息
                com.vellatix.carrental.car.selfuse.AddActivity_.intent(this).ExtraCarId(ExtraCarDetails.id).ExtraCarNumber(ExtraCarDetails.carNumber).ExtraCarName(strCarName).startForResult(REQUEST_MODIFY);
                break;
        }
        // Returns true for every id, including ids that match no case.
        return true;
    }

}
