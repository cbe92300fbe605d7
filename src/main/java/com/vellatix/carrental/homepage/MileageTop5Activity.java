/*
 * Shows the five cars with the highest mileage in a list and opens a car's detail screen when a
 * row is tapped. After views are bound, init sets up the toolbar and adapter and then calls
 * fetchData. fetchData queries the REST client off the main thread and passes the response to
 * finishDataFetch on the UI thread. finishDataFetch either toasts an error or appends the rows and
 * refreshes the adapter.
 */
package com.vellatix.carrental.homepage;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.car.CarDetailsActivity;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.MileageTopFiveInfo;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.MileageTopFiveResponse;
import com.vellatix.carrental.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mileage_top5)
public class MileageTop5Activity extends BaseActivity{

    @ViewById(R.id.toolbar) Toolbar toolbar;
    @ViewById(R.id.title) TextView title;
    @ViewById(R.id.list_view) ListView mListView;
    @ViewById(R.id.empty_layout) View mEmptyLayout;
    /**
     * Backing list shared by the adapter and the click handler; finishDataFetch appends to it on
     * the UI thread and nothing here clears it.
     */
    private List<MileageTopFiveInfo> mDataList = new ArrayList<>();

    /**
     * Rank badges chosen by row position: row 0 gets the first image and row 4 the fifth, so
     * getView requires a position below 5.
     */
    private int[] imgs = new int[]{R.drawable.mileage_top1, R.drawable.mileage_top2,
            R.drawable.mileage_top3, R.drawable.mileage_top4, R.drawable.mileage_top5};

    BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler finds rows by position, not by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated and its child views cached in a ViewHolder stored as the
            // tag; recycled rows reuse that holder and skip the findViewById calls.
            if (view == null){
                view = View.inflate(MileageTop5Activity.this, R.layout.item_mileage_top5, null);
                holder = new ViewHolder();
                holder.carNumber = (TextView)view.findViewById(R.id.car_number);
                holder.number = (ImageView)view.findViewById(R.id.number);
                holder.mileage = (TextView)view.findViewById(R.id.mileage);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }

            MileageTopFiveInfo info = mDataList.get(i);
            holder.carNumber.setText(info.carNumber);
            // The kilometer value is inserted into the how_much_kilometre format string, so that
            // resource's placeholder must accept the field's type.
            holder.mileage.setText(String.format(getString(R.string.how_much_kilometre),info.kilometer));
            holder.number.setImageResource(imgs[i]);
            return view;
        }

        class ViewHolder{
            TextView carNumber;
            ImageView number;
            TextView mileage;
        }
    };


    @AfterViews
    void init(){

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setAdapter(mListAdapter);
        // Uses the clicked position to pick the row, passing its car id and plate number as extras
        // to CarDetailsActivity.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MileageTop5Activity.this,CarDetailsActivity.class);
                intent.putExtra(CarDetailsActivity.EXTRA_CAR_ID,mDataList.get(i).carId);
                intent.putExtra(CarDetailsActivity.EXTRA_CAR_NUMBER,mDataList.get(i).carNumber);
                startActivity(intent);
            }
        });

        // Started after the adapter is attached so the refresh in finishDataFetch reaches the
        // list.
        fetchData();
    }

    @Background
    void fetchData(){
        // Runs off the main thread; the blocking REST call uses the inherited token, and the
        // result is handed to the UI-thread method.
        MileageTopFiveResponse response = mRestClient.getMileageTopFive(token);
        finishDataFetch(response);
    }

    @UiThread
    void finishDataFetch(MileageTopFiveResponse response){
        // On error the message is toasted and the list is left unchanged.
        if (BaseResponse.hasErrorWithOperation(response,this)){
            CommonUtils.showToast(this,BaseResponse.getErrorMessage(response));
        }else {

            mDataList.addAll(response.dataList);
            // Checked after appending, so the empty layout appears only when no rows exist at all;
            // nothing here hides it again.
            if (mDataList == null || mDataList.size() == 0){
                mEmptyLayout.setVisibility(View.VISIBLE);
            }

            // Makes the ListView query getCount again and redraw with the appended rows.
            mListAdapter.notifyDataSetChanged();

        }

    }
}
