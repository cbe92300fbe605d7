/*
 * Shows a paged list of car alarms of one type (over-speed, fence or stay) for a chosen date
 * range, for one car when a car number is passed in or for all cars otherwise. On start it fills a
 * default seven-day range and triggers an automatic pull-to-refresh. Pull-to-refresh and load-more
 * both call fetchData, which queries the server on a background thread and hands the response to
 * finishDataFetch on the UI thread. finishDataFetch updates the shared row list, page counter,
 * load-more switch and empty view. The search button and the two date pickers change the range
 * strings that the next fetch sends.
 */
package com.vellatix.carrental.car;

import android.app.DatePickerDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.data.CarAlarmData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarAlarmListResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Screen for one alarm type, chosen by the AlarmType extra, whose value picks the server query and
 * the row layout in the adapter.
 */
@EActivity(R.layout.activity_over_speed_alarm)
public class SpeedOrFenceOrStayAlarmActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.start_date)
    TextView startDateTv;
    @ViewById(R.id.end_date)
    TextView endDateTv;
    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.empty_layout)
    View mEmptyView;

    /**
     * When empty, rows show each alarm's car number and the title shows the alarm type name;
     * otherwise the title shows this number and the car column is hidden.
     */
    @Extra
    public String ExtraCarNumber;
    @Extra
    public int AlarmType;

    /**
     * Server-formatted range bounds sent with each request; initDate fills them before the first
     * fetch, and the pickers replace them.
     */
    String startDateStr = null;
    String endDateStr = null;
    Date startDate, endDate;

    /**
     * Zero-based page to request next; a refresh resets it, and each successful response advances
     * it by one.
     */
    int pageNumber = 0;
    int pageSize = 20;
    /**
     * Page count reported by the last successful response, used to decide whether load-more stays
     * enabled.
     */
    int mTotalPage = 0;


    /**
     * Sets up the toolbar, default dates and list, then starts the first refresh after a 150 ms
     * delay instead of directly here.
     */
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

        initDate();

        mListView.setAdapter(mListAdapter);
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchData(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                fetchData(false);
            }
        });
    }

    /**
     * Builds the default range from today's end back through six earlier days, so seven calendar
     * days in all. For example, on the 10th the range is the 4th at 00:00:00 to the 10th at
     * 23:59:59. Each label shows the first ten characters of the server string.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        endDate = formatEndDate(calendar.getTime());
        endDateStr = Consts.TIME_FORMAT_SERVER.format(endDate);
        endDateTv.setText(endDateStr.substring(0, 10));

        // This calendar still holds the current time, because formatEndDate works on its own copy.
        calendar.add(Calendar.DATE, -6);
        startDate = formatStartDate(calendar.getTime());
        startDateStr = Consts.TIME_FORMAT_SERVER.format(startDate);
        startDateTv.setText(startDateStr.substring(0, 10));
    }

    /**
     * Moves a date to 00:00:00 of its day; only hour, minute and second are reset, so milliseconds
     * carry over from the input.
     */
    private Date formatStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        return calendar.getTime();
    }

    /**
     * Gets 23:59:59 of the given day by going to the next midnight and stepping back one second,
     * which lets Calendar handle month and year ends. For example, 31 January becomes 1 February
     * 00:00:00 and then 31 January 23:59:59.
     */
    private Date formatEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);//加一天
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.add(Calendar.SECOND, -1);//当天最后一秒
        return calendar.getTime();
    }

    /**
     * Rows shown by the list. A successful refresh replaces them, and each load-more page is
     * appended.
     */
    private List<CarAlarmData> mDataList = new ArrayList<>();
    BaseAdapter mListAdapter = new BaseAdapter() {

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
            return 0;
        }

        // Picks the row layout and holder by AlarmType and reuses a recycled view's holder from
        // its tag. The car column and address colour depend on whether one car is being shown.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (AlarmType == Consts.ALARM_TYPE_OVER_SPEED) {
                SpeedHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(SpeedOrFenceOrStayAlarmActivity.this, R.layout.item_over_speed_alarm, null);
                    holder = new SpeedHolder();
                    holder.carNumber = (TextView) convertView.findViewById(R.id.car_number);
                    holder.velocity = (TextView) convertView.findViewById(R.id.velocity);
                    holder.address = (TextView) convertView.findViewById(R.id.address);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(holder);
                } else {
                    holder = (SpeedHolder) convertView.getTag();
                }
                CarAlarmData info = mDataList.get(position);
                holder.velocity.setText(info.velocity + "km/h");
                holder.address.setText(info.ads);
                // Every space becomes a line break, so a date and time separated by a space show
                // on two lines; stay rows below keep the time on one line.
                holder.time.setText(info.time.replace(" ", "\n"));
                holder.carNumber.setText(info.carNumber);
                if (StringUtils.IsNullOrEmpty(ExtraCarNumber)) {
                    holder.carNumber.setVisibility(View.VISIBLE);
                    holder.address.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.carNumber.setVisibility(View.GONE);
                    holder.address.setTextColor(getResources().getColor(R.color.light_black));
                }
            } else if (AlarmType == Consts.ALARM_TYPE_FENCE) {
                FenceHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(SpeedOrFenceOrStayAlarmActivity.this, R.layout.item_fence_alarm, null);
                    holder = new FenceHolder();
                    holder.carNumber = (TextView) convertView.findViewById(R.id.car_number);
                    holder.address = (TextView) convertView.findViewById(R.id.address);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(holder);
                } else {
                    holder = (FenceHolder) convertView.getTag();
                }
                CarAlarmData info = mDataList.get(position);
                holder.address.setText(info.ads);
                holder.time.setText(info.time.replace(" ", "\n"));
                holder.carNumber.setText(info.carNumber);
                if (StringUtils.IsNullOrEmpty(ExtraCarNumber)) {
                    holder.carNumber.setVisibility(View.VISIBLE);
                    holder.address.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.carNumber.setVisibility(View.GONE);
                    holder.address.setTextColor(getResources().getColor(R.color.light_black));
                }
            } else if (AlarmType == Consts.ALARM_TYPE_STAY) {
                StayHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(SpeedOrFenceOrStayAlarmActivity.this, R.layout.item_stay_alarm, null);
                    holder = new StayHolder();
                    holder.carNumber = (TextView) convertView.findViewById(R.id.car_number);
                    holder.duration = (TextView) convertView.findViewById(R.id.duration);
                    holder.address = (TextView) convertView.findViewById(R.id.address);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(holder);
                } else {
                    holder = (StayHolder) convertView.getTag();
                }
                CarAlarmData info = mDataList.get(position);
                // Stay duration arrives in seconds and is turned into text by getStringDuration.
                holder.duration.setText(getStringDuration(info.duration));
                holder.address.setText(info.ads);
                holder.time.setText(info.time);
                holder.carNumber.setText(info.carNumber);
                if (StringUtils.IsNullOrEmpty(ExtraCarNumber)) {
                    holder.carNumber.setVisibility(View.VISIBLE);
                    holder.address.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.carNumber.setVisibility(View.GONE);
                    holder.address.setTextColor(getResources().getColor(R.color.light_black));
                }
            }

            return convertView;
        }

        class SpeedHolder {
            TextView carNumber, velocity, address, time;
        }

        class FenceHolder {
            TextView carNumber, address, time;
        }

        class StayHolder {
            TextView carNumber, duration, address, time;
        }

    };

    /**
     * Runs on a background thread, so the blocking REST call does not hold up the UI. A refresh
     * asks for page 0, and load-more asks for the current pageNumber.
     */
    @Background
    void fetchData(boolean doRefresh) {
        if (doRefresh) {
            pageNumber = 0;
        }
        pageSize = 20;
        CarAlarmListResponse response = mRestClient.getCarAlarmList(token, AlarmType, ExtraCarNumber, startDateStr, pageNumber, pageSize, endDateStr);
        finishDataFetch(response, doRefresh);
    }

    /**
     * Runs on the UI thread with the response from fetchData.
     */
    @UiThread
    void finishDataFetch(CarAlarmListResponse response, boolean doRefresh) {
        // The spinner is stopped before the error check, so it also stops when the request fails.
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }

        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            // The list is cleared only on success, so a failed refresh keeps the rows already
            // shown. The page counter restarts with it, so two refreshes running at once (as
            // search starts) leave it after page 0 once, not twice.
            if (doRefresh) {
                mDataList.clear();
                pageNumber = 0;
            }

            mTotalPage = response.totalPage;
            title.setText(ExtraCarNumber);
            if (!StringUtils.IsNullOrEmpty(ExtraCarNumber)) {
                title.setText(ExtraCarNumber);
            } else {
                title.setText(Consts.getAlarmString(AlarmType));
            }
            if (response.dataList != null) {
                mDataList.addAll(response.dataList);
                mListAdapter.notifyDataSetChanged();
            }

            // The check runs before pageNumber advances, so it compares the page just received
            // with the total. For example, with totalPage 2, a refresh gets page 0, 0 < 2 keeps
            // load-more on, and pageNumber becomes 1.
            boolean canLoadMore = true;
            if (pageNumber >= mTotalPage) {
                canLoadMore = false;
            }
            mRefreshLayout.setLoadMoreEnable(canLoadMore);
            pageNumber++;

            // INVISIBLE rather than GONE keeps the empty view's space in the layout when rows
            // exist.
            if (mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks that both range strings are set and in order before refreshing, and shows a toast
     * naming the first problem found.
     */
    @Click(R.id.search)
    void search() {
        String err = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(startDateStr)) {
            cancel = true;
            err = getString(R.string.start_date);
        } else if (TextUtils.isEmpty(endDateStr)) {
            cancel = true;
            err = getString(R.string.end_date);
        } else if (endDateStr.compareTo(startDateStr) < 0) {
            cancel = true;
            err = getString(R.string.end_bigger_start);
        }
        if (cancel) {
            CommonUtils.showToast(this, err);
        } else {
            // autoRefresh also reaches fetchData(true) through the refresh handler, in addition to
            // the direct call here.
            mRefreshLayout.autoRefresh();
            fetchData(true);
        }
    }

    /**
     * Opens a date picker for the start or end label and, on selection, updates that label and the
     * matching Date and server string.
     */
    @Click({R.id.start_date, R.id.end_date})
    public void OnChooseDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, year);
        // If the clicked view carries a Date tag, the picker opens on that date; otherwise it
        // opens on today.
        Date date = (Date) view.getTag();
        if (date != null) {
            calendar.setTime(date);
        }
        final DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                TextView tv = (TextView) view;
                // Only the year, month and day change here, and formatStartDate or formatEndDate
                // then sets the time of day that the server string carries.
                calendar.set(year, monthOfYear, dayOfMonth);
                tv.setText(Consts.DATE_FORMAT.format(calendar.getTime()));
                tv.setTextColor(getResources().getColor(R.color.light_black));
                if (view.getId() == R.id.start_date) {
                    startDate = formatStartDate(calendar.getTime());
                    startDateStr = Consts.TIME_FORMAT_SERVER.format(startDate);
                } else if (view.getId() == R.id.end_date) {
                    endDate = formatEndDate(calendar.getTime());
                    endDateStr = Consts.TIME_FORMAT_SERVER.format(endDate);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        // Both pickers are limited to today and the six days before it, matching the default
        // range. Calendar is lenient, so on the 3rd the day -3 rolls back into the previous month.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.DAY_OF_MONTH, minCalendar.get(Calendar.DAY_OF_MONTH) - 6);
        Calendar maxCalendar = Calendar.getInstance();
        // Setting the day to its own value leaves the maximum at the current moment.
        maxCalendar.set(Calendar.DAY_OF_MONTH, maxCalendar.get(Calendar.DAY_OF_MONTH));
        long minDate = minCalendar.getTimeInMillis();
        long maxDate = maxCalendar.getTimeInMillis();
        if (view.getId() == R.id.start_date || view.getId() == R.id.end_date) {
            dlg.getDatePicker().setMinDate(minDate);
            dlg.getDatePicker().setMaxDate(maxDate);
        }
        dlg.show();
    }


    /**
     * Turns seconds into text. Values under 60, including negative ones, give a fixed text, and
     * larger values give whole minutes, or hours and minutes, with leftover seconds dropped by
     * integer division. For example, 125 gives 2 minutes.
     */
    private String getStringDuration(int sec) {
        String duration = null;
        if (sec < 60) {
            duration = "刚刚";
        }
        if (sec >= 60 && sec < 3600) {
            duration = (sec / 60) + "分钟";
        }
        // For example, 3725 gives hour 1 and (3725 - 3600) / 60 = 2, which shows as 1 hour 2
        // minutes.
        if (sec >= 3600) {
            int hour = sec / 3600;
            duration = hour + "小时" + (sec - hour * 3600) / 60 + "分钟";
        }
        return duration;
    }



}
