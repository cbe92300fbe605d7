/*
 * Loads one car's recorded track for a chosen time span and replays it on a Baidu map. After the
 * views are bound, init sets up the map, fills in a default range covering the last hour of today
 * and starts a FetchDataTask. A successful result goes to initRoadData, which draws the route and
 * the start and end markers, places the moving car marker and calls moveByPoint. moveByPoint runs
 * a background thread that advances a simulated clock on each tick and posts marker and
 * info-window updates to the main thread. The pickers, the speed buttons and the play button talk
 * to that thread only through status, cancelFlag, needFetchData and TIME_INTERVAL.
 */
package com.vellatix.carrental.car;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarTrackResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_track)
public class CarTrackActivity extends BaseActivity {

    /**
     * Map coordinates converted from the server points. They share their index with mDataList and
     * angleList, and the playback thread reads all three with the same position.
     */
    private List<LatLng> pts;
    /**
     * Zoom bounds read from the map in init; refreshZoomControlView compares the current zoom
     * against them.
     */
    private float MinLevel;
    private float MaxLevel;
    private BitmapDescriptor bitmapStart;
    private BitmapDescriptor bitmapEnd;
    private TextView infoVelocity;
    private View infoView;
    private Thread trackThread;
    /**
     * Milliseconds of recorded time the playback clock advances per tick. At the default
     * TIME_INTERVAL of 800 ms, 36000 ms of track pass every 0.8 s of real time, a 45x replay.
     */
    private static final long PERIOD = 36000;
    /**
     * Real milliseconds between ticks. The playback thread reads it on every loop, so a speed
     * button takes effect from the next tick.
     */
    private int TIME_INTERVAL = 800;
    private Marker mMoveMarker;
    private FetchDataTask mFetchDataTask;

    private MapStatus mapStatus;
    BDLocation mBdLocation;
    private BaiduMap mBaiduMap;
    private Handler mHandler;

    /**
     * Set to null in play before a reload and rebuilt by initRoadData.
     */
    private OverlayOptions polylineOptions;
    /**
     * Kept so the posted tick update can add the moving marker again after stopPlay has removed
     * it.
     */
    private OverlayOptions markerOptions;

    @Extra
    String ExtraCarNumber;

    @ViewById(R.id.car_num)
    TextView carNum;

    @ViewById(R.id.track_map)
    MapView mMapView;

    @ViewById(R.id.play_date_set)
    View playDateSet;

    @ViewById(R.id.date_time_set)
    View viewSetDateTime;

    @ViewById(R.id.double_velocity2)
    Button doubleVelocit2;

    @ViewById(R.id.double_velocity)
    Button doubleVelocit;

    @ViewById(R.id.half_velocity)
    Button halfVelocit;

    @ViewById(R.id.half_velocity1)
    Button halfVelocit1;

    @ViewById(R.id.change_map)
    CheckBox checkBoxmap;

    @ViewById(R.id.car_time)
    TextView carTime;

    /**
     * 400 ms per tick is twice the default speed. Each of the four speed handlers highlights its
     * own button and resets the other three to the normal colour.
     */
    @Click(R.id.double_velocity)
    void doubleVelocity() {
        doubleVelocit.setTextColor(getResources().getColor(R.color.text_bottom_color));
        halfVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
        doubleVelocit2.setTextColor(getResources().getColor(R.color.text_track_color));
        halfVelocit1.setTextColor(getResources().getColor(R.color.text_track_color));
        TIME_INTERVAL = 400;
    }

    /**
     * 100 ms per tick, eight times the default 800 ms.
     */
    @Click(R.id.double_velocity2)
    void doubleVelocity2() {
        doubleVelocit2.setTextColor(getResources().getColor(R.color.text_bottom_color));
        doubleVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
        halfVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
        halfVelocit1.setTextColor(getResources().getColor(R.color.text_track_color));
        TIME_INTERVAL = 100;
    }

    /**
     * 1600 ms per tick, half the default speed.
     */
    @Click(R.id.half_velocity)
    void halfVelocity() {
        TIME_INTERVAL = 1600;
        halfVelocit.setTextColor(getResources().getColor(R.color.text_bottom_color));
        doubleVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
        doubleVelocit2.setTextColor(getResources().getColor(R.color.text_track_color));
        halfVelocit1.setTextColor(getResources().getColor(R.color.text_track_color));
    }

    /**
     * Restores 800 ms, the value TIME_INTERVAL starts with.
     */
    @Click(R.id.half_velocity1)
    void halfVelocity1() {
        TIME_INTERVAL = 800;
        halfVelocit1.setTextColor(getResources().getColor(R.color.text_bottom_color));
        doubleVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
        doubleVelocit2.setTextColor(getResources().getColor(R.color.text_track_color));
        halfVelocit.setTextColor(getResources().getColor(R.color.text_track_color));
    }

    /**
     * A checked box means the normal map and an unchecked box means satellite, so the box's
     * checked state decides the map type directly.
     */
    @Click(R.id.change_map)
    void changeMap() {
        if (checkBoxmap.isChecked()) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }


    @ViewById(R.id.button_big)
    Button zoomIn;
    /**
     * The status is read back after zooming so the zoom buttons can be enabled or disabled against
     * the new level.
     */
    @Click(R.id.button_big)
    void takemapbig() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        mapStatus = mMapView.getMap().getMapStatus();
        refreshZoomControlView();
    }

    @ViewById(R.id.button_small)
    Button zoomOut;
    @Click(R.id.button_small)
    void takemapsmall() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        mapStatus = mMapView.getMap().getMapStatus();
        refreshZoomControlView();
    }


    private GoogleApiClient client;

    /**
     * The App Indexing client is built here and used by onStart and onStop, which connect it and
     * report the start of the view action, then report its end and disconnect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds a new view action on each call; onStart and onStop each call it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CarTrack Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * stop is the initial state and is set again by stopPlay; pause keeps the thread alive but
     * waiting.
     */
    enum PLAY_STATUS {play, pause, stop};
    /**
     * Toggles: a running playback pauses, and any other state goes through play's three paths.
     */
    @Click(R.id.play)
    void playPause() {
        if (status == PLAY_STATUS.play) {
            pause();
        } else {
            play();
        }
    }
    @ViewById(R.id.play)
    ImageView viewPlay;

    /**
     * There are three paths. If the date or time changed, the old playback thread is stopped, the
     * overlays are cleared and data reloaded. From pause, the waiting thread is woken. Otherwise a
     * fresh playback starts over the loaded points.
     */
    private void play() {
        if (needFetchData) {
            stopThread();
            // Clearing the map and the polyline before the reload keeps the old route from staying
            // under the new one; initRoadData draws the new overlays.
            polylineOptions = null;
            mBaiduMap.clear();
            fetchNewData();
        } else if (status == PLAY_STATUS.pause) {
            if (trackThread != null) {
                synchronized (trackThread) {
                    trackThread.notify();
                }
                status = PLAY_STATUS.play;
                viewPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            }
        } else {
            // moveByPoint returns at once when no points are loaded.
            moveByPoint();
        }
    }

    private void pause() {
        // Only a running playback is paused: a stopped one stays stopped, so play starts it again.
        if (status != PLAY_STATUS.play) {
            return;
        }
        viewPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
        status = PLAY_STATUS.pause;
    }

    /**
     * Runs on the main thread once the playback loop ends. Removing the moving marker here is why
     * the next tick update adds it again from markerOptions.
     */
    private void stopPlay() {
        status = PLAY_STATUS.stop;
        viewPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
        mBaiduMap.hideInfoWindow();
        if (mMoveMarker != null) {
            mMoveMarker.remove();
            mMoveMarker = null;
        }
    }

    /**
     * Set by stopThread and cleared by moveByPoint just before a new thread starts. The playback
     * loop checks it at the top of each tick.
     */
    private AtomicBoolean cancelFlag = new AtomicBoolean(false);
    private PLAY_STATUS status = PLAY_STATUS.stop;
    /**
     * Starts true and is set again by each picker callback; initRoadData clears it. play checks it
     * before anything else, so a changed range always reloads.
     */
    private boolean needFetchData = true;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.title)
    TextView tittle;

    @ViewById(R.id.start_date)
    TextView startDateTv;

    @ViewById(R.id.start_time)
    TextView startTimeTv;

    @ViewById(R.id.end_date)
    TextView endDateTv;

    @ViewById(R.id.end_time)
    TextView endTimeTv;

    /**
     * Query bounds sent by FetchDataTask, each made of the formatted date, a space, the HH:mm text
     * and ":00".
     */
    public String sTime;
    public String eTime;

    /**
     * Midpoint of the first and last track points, used as the map centre.
     */
    private LatLng cenpt;

    /**
     * Strictly between the bounds both buttons are on. Exactly at MinLevel only zoom out is
     * disabled. Any other level, such as MaxLevel, disables zoom in.
     */
    private void refreshZoomControlView() {
        float zoomLevel = mapStatus.zoom;
        if (zoomLevel > MinLevel && zoomLevel < MaxLevel) {
            if (!zoomIn.isEnabled()) {
                zoomIn.setEnabled(true);
            }
            if (!zoomOut.isEnabled()) {
                zoomOut.setEnabled(true);
            }
        } else if (zoomLevel == MinLevel) {
            zoomOut.setEnabled(false);
            zoomIn.setEnabled(true);
        } else {
            zoomIn.setEnabled(false);
            zoomOut.setEnabled(true);
        }
    }

    /**
     * initDateAndTime must run before fetchData, because FetchDataTask reads the sTime and eTime
     * it sets. mHandler is created here, before any playback thread or stopThread can use it.
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inflated once; every info window shown during playback reuses this view and its velocity
        // text.
        infoView = LayoutInflater.from(this).inflate(R.layout.info_window, null);
        infoVelocity = (TextView) infoView.findViewById(R.id.velocity);
        carNum.setText("" + ExtraCarNumber);
        mBaiduMap = mMapView.getMap();
        mBdLocation = new BDLocation();
        //设置地图类型
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));

        // Each tap on the map slides the date panel. If it is showing, it moves down by the date
        // view's height; if not, it moves from that offset back to 0, in 300 ms. isShowing records
        // which way it went last.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                if (isShowing) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            playDateSet, "translationY",
                            0, viewSetDateTime.getHeight());
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(300).start();
                    isShowing = false;
                }else{
                    viewSetDateTime.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            playDateSet, "translationY",
                            viewSetDateTime.getHeight(), 0);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(300).start();
                    isShowing = true;
                }
            };

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        MaxLevel = mBaiduMap.getMaxZoomLevel();
        MinLevel = mBaiduMap.getMinZoomLevel();
//        设置比例尺的位子
        WindowManager windowManager = this.getWindowManager();
        // Captured as final for the load callback. On a 1080 px wide display the scale control is
        // placed at x 930, y 20.
        final int width = windowManager.getDefaultDisplay().getWidth();

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.setScaleControlPosition(new Point(width - 150, 20));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(false);
            }
        });

        initDateAndTime();
        mHandler = new Handler(Looper.getMainLooper());
        fetchData();
    }

    /**
     * The calendar holds the current time. Both dates are today, the end time is now and the start
     * time is one hour earlier. For example, at 14:37 the range is 13:37 to 14:37. When the hour
     * is 0 or 1 the start becomes 00:00, so at 01:20 the range is 00:00 to 01:20. The date tags
     * hold Date objects, which fetchNewData formats again later.
     */
    private void initDateAndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

        startDateTv.setText(Consts.DATE_FORMAT_CLIENT.format(calendar.getTime()));
        startDateTv.setTag(calendar.getTime());
        endDateTv.setText(Consts.DATE_FORMAT_CLIENT.format(calendar.getTime()));
        endDateTv.setTag(calendar.getTime());

        if (calendar.get(Calendar.HOUR_OF_DAY)>1) {
            startTimeTv.setText(String.format("%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY)-1, calendar.get(Calendar.MINUTE)));
            startTimeTv.setTag(String.format("%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY)-1, calendar.get(Calendar.MINUTE)));
        } else {
            startTimeTv.setText("00:00");
            startTimeTv.setTag("00:00");
        }

        endTimeTv.setText(String.format("%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        endTimeTv.setTag(String.format("%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        sTime = Consts.DATE_FORMAT.format((Date) startDateTv.getTag()) + " " + startTimeTv.getText() + ":00";
        eTime = Consts.DATE_FORMAT.format((Date) endDateTv.getTag()) + " " + endTimeTv.getText() + ":00";
    }

    /**
     * Pauses playback so the replay does not move while a date is picked. The chosen date is
     * stored both as text and as the tag, and needFetchData makes the next play reload.
     */
    @Click({R.id.start_date, R.id.end_date})
    public void OnChooseDate(final View view) {
        pause();

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

        // The tag holds the last chosen Date, so the dialog opens on it; without a tag it opens on
        // today.
        Date time = (Date) view.getTag();
        if(time != null) {
            calendar.setTime(time);
        }

        DatePickerDialog dlg = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        TextView tv = ((TextView) view);
                        calendar.set(year, monthOfYear, dayOfMonth);
                        tv.setText(Consts.DATE_FORMAT.format(calendar.getTime()));
                        tv.setTag(calendar.getTime());
                        needFetchData = true;
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The earliest date allowed is six days before now and the latest is now. Calendar is
        // lenient, so on the 3rd of a month, day 3 - 6 rolls back into the previous month.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.DAY_OF_MONTH, minCalendar.get(Calendar.DAY_OF_MONTH)-6);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.DAY_OF_MONTH, maxCalendar.get(Calendar.DAY_OF_MONTH));
        long minDate = minCalendar.getTimeInMillis();
        long maxDate = maxCalendar.getTimeInMillis();
        if (view.getId() == R.id.start_date || view.getId() == R.id.end_date){
            dlg.getDatePicker().setMinDate(minDate);
            dlg.getDatePicker().setMaxDate(maxDate);
        }
        dlg.show();
    }

    /**
     * The dialog opens at the current clock time, not at the value shown. The choice is written as
     * zero-padded 24-hour text, so 9 and 5 become "09:05". fetchNewData reads that text.
     */
    @Click({R.id.start_time, R.id.end_time})
    public void OnChooseTime(final View view) {
        pause();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        String mHour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        String mMinuts = String.valueOf(mCalendar.get(Calendar.MINUTE));

        TimePickerDialog tlg = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                TextView tv = ((TextView) view);
                tv.setText(String.format("%1$02d:%2$02d", hour, minute));
                needFetchData = true;
            }
        },Integer.valueOf(mHour), Integer.valueOf(mMinuts), true);
        tlg.show();
    }

    /**
     * Rebuilds the bounds from the date tags and the time texts. The two strings are compared as
     * text, so they order by time only while both share the same fixed-width layout. For example,
     * "... 09:00:00" sorts before "... 10:00:00". Equal or reversed bounds show a toast and fetch
     * nothing. needFetchData stays true, so the next play tries again.
     */
    private void fetchNewData() {
        String newSTime = Consts.DATE_FORMAT.format((Date) startDateTv.getTag()) + " " + startTimeTv.getText() + ":00";
        String newETime = Consts.DATE_FORMAT.format((Date) endDateTv.getTag()) + " " + endTimeTv.getText() + ":00";
        sTime = newSTime;
        eTime = newETime;
        if(eTime.compareTo(sTime)>0) {
            fetchData();
        } else {
            CommonUtils.showToast(this, "结束时间必须大于开始时间");
        }
    }


    private boolean isShowing = false;

    /**
     * The MapView is told about each activity lifecycle step so the map follows the activity's
     * resume, pause and state saving.
     */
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

    /**
     * The playback thread is stopped before the map is destroyed, so none of its queued updates
     * reaches a destroyed map. The marker bitmaps and any pending fetch are released too.
     */
    @Override
    protected void onDestroy() {
        stopThread();
        mMapView.onDestroy();
        mBaiduMap.clear();
        if (bitmapStart != null)
            bitmapStart.recycle();
        if (bitmapEnd != null)
            bitmapEnd.recycle();
        cancelFetchData();
        super.onDestroy();
    }

    /**
     * Setting the flag first and then notifying wakes a paused thread so it can see the cancel;
     * the interrupt ends a sleep or wait at once, so the thread ends within the join. join waits at
     * most 500 ms so onDestroy is not blocked longer than that. Updates it posted and not yet run
     * are dropped.
     */
    private void stopThread() {
        cancelFlag.set(true);
        if (trackThread != null) {
            try {
                synchronized(trackThread) {
                    trackThread.notify();
                }
                trackThread.interrupt();
                trackThread.join(500);
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception ex) {
                trackThread.stop();
            }
        }
        trackThread = null;
    }

    /**
     * Cancelling the previous task means its onPostExecute does not run, so only the newest
     * request draws a track.
     */
    private void fetchData() {
        if (mFetchDataTask !=null) {
            mFetchDataTask.cancel(true);
        }
        mFetchDataTask =new FetchDataTask();
        mFetchDataTask.execute();
    }

    private void cancelFetchData() {
        if (mFetchDataTask != null) {
            mFetchDataTask.cancel(true);
        }
        mFetchDataTask = null;
    }

    /**
     * Converts each server point from COMMON coordinates to Baidu map coordinates and collects its
     * angle. It then centres the map, draws the polyline and the start and end markers, places the
     * car at the first point and starts playback. The first and last entries of pts are read
     * directly, so this expects at least one point.
     */
    private void initRoadData(CarTrackResponse serverResponse) {
        needFetchData = false;
        pts = new ArrayList<LatLng>();
        angleList.clear();
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng;
        if (serverResponse.dataList !=null) {
            for (int i = 0; i < serverResponse.dataList.size(); i++) {
                LatLng sourceLatLng = new LatLng(serverResponse.dataList.get(i).latitude, serverResponse.dataList.get(i).longtitude);
                converter.coord(sourceLatLng);
                desLatLng = converter.convert();
                pts.add(desLatLng);
                if (serverResponse.dataList.get(i)!=null) {
                    Integer angleValue = new Integer(serverResponse.dataList.get(i).angle+0);
                    angleList.add(angleValue);
                }
            }
        }

        // The centre is the average of the first and last points. For example, (30.0, 120.0) and
        // (30.2, 120.4) give (30.1, 120.2).
        double mlat = (pts.get(0).latitude+pts.get(pts.size()-1).latitude);
        double mlng = (pts.get(0).longitude+pts.get(pts.size()-1).longitude);
        cenpt = new LatLng(mlat/2, mlng/2);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(cenpt)
                        .zoom(15)
                        .build());
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        polylineOptions = new PolylineOptions().points(pts).width(10).color(getResources().getColor(R.color.track_color));// 添加覆盖物
        mBaiduMap.addOverlay(polylineOptions);

        LatLng startPoint = pts.get(0);
        LatLng endPoint = pts.get(pts.size()-1);
        bitmapStart = BitmapDescriptorFactory.fromResource(R.drawable.start_point);
        bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.end_point);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions optionStart = new MarkerOptions().position(startPoint).icon(bitmapStart).anchor(0.5f, 1.0f);
        OverlayOptions optionEnd = new MarkerOptions().position(endPoint).icon(bitmapEnd).anchor(0.5f, 1.0f);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(optionStart);
        mBaiduMap.addOverlay(optionEnd);
        // The playback thread reads the timestamps and velocities from this list by the same index
        // it uses for pts.
        mDataList = serverResponse.dataList;

        markerOptions = new MarkerOptions()
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car_distribution_select))
                .position(pts.get(0))
                .rotate(angleList.get(0));
        // Removes any marker left from a previous load before adding the new one at the first
        // point.
        if (mMoveMarker != null) {
            mMoveMarker.remove();
            mMoveMarker = null;
        }
        mMoveMarker = (Marker)mBaiduMap.addOverlay(markerOptions);
        moveByPoint();
    }

    /**
     * format_track parses the server's slash-separated timestamps, and format renders the playback
     * clock for display.
     */
    private SimpleDateFormat format_track = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<CarTrackResponse.Data> mDataList=new ArrayList<>();
    private List<Integer> angleList= new ArrayList<Integer>();

    /**
     * Returns 0 when the text does not match the slash pattern, so such a point counts as the
     * epoch in the segment search.
     */
    private long getTimeMs(String stringTime) {
        long milliseconds=0;
        try {
            milliseconds = format_track.parse(stringTime).getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Formats with the device's default time zone, the same zone format_track parses in.
     */
    private String getStringTime(long longTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longTime);
        return format.format(calendar.getTime());
    }
    /**
     * Sets status and clears cancelFlag before the thread starts. The thread begins its clock at
     * the first record's time. Each tick it finds the segment [t(i), t(i+1)) that holds the clock,
     * shows point i, then adds PERIOD. For example, with times 0 s, 50 s and 120 s, ticks at 0,
     * 36, 72, 108 and 144 s show points 0, 0, 1, 1 and then 2. Reaching the last point ends the
     * loop.
     */
    private void moveByPoint() {
        if (pts ==null || pts.size()==0) {
            return;
        }

        cancelFlag.set(false);
        viewPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        status = PLAY_STATUS.play;
        trackThread = new Thread() {

            @Override
            public void run() {

                long startTime = getTimeMs(mDataList.get(0).time);
                getTimeMs(mDataList.get(mDataList.size()-1).time);
                List<Long> allpointMs = getAllpointMs(mDataList);

                long showTime = startTime;
                long sCalculateMs = 0;
                long calculateMs = 0;
                int startPoint = 0;
                while (!cancelFlag.get()) {
                    // The sleep is shortened by the time the last search took, keeping ticks about
                    // TIME_INTERVAL apart. A search longer than TIME_INTERVAL skips the sleep.
                    if (calculateMs <= TIME_INTERVAL) {
                        try {
                            sleep(TIME_INTERVAL - calculateMs);
                        } catch (InterruptedException e) {
                            // stopThread() ends the playback
                            return;
                        }
                    }

                    // A paused thread waits on its own monitor. play and stopThread notify that
                    // same object through trackThread.
                    if (status == PLAY_STATUS.pause) {
                        synchronized (this) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    int position;
                    sCalculateMs = SystemClock.elapsedRealtime();
                    Log.d("xyz","before calculate : "+sCalculateMs);
                    // The search resumes from the last position because the clock only grows. If
                    // no segment holds the clock, the loop runs out at the last index and playback
                    // ends after this tick.
                    for (position = startPoint; position < mDataList.size()-1; position++) {
                        long point1 = allpointMs.get(position);
                        long point2 = allpointMs.get(position+1);
                        if (point1 <= showTime && showTime < point2) {
                            break;
                        }
                    }
                    startPoint = position;
                    calculateMs = SystemClock.elapsedRealtime() - sCalculateMs;
                    Log.d("xyz","after  calculate : "+(SystemClock.elapsedRealtime() - sCalculateMs));
                    // Final copies freeze this tick's values for the posted Runnable, since
                    // position and showTime keep changing.
                    final int finalPosition = position;
                    final long finalShowTime = showTime;
                    // Marker, info window and text changes are posted to the main looper, because
                    // the thread itself only computes positions.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mMapView != null) {
                                if (mMoveMarker == null) {
                                    mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
                                }

                                // Protects the pts lookup when pts is shorter than mDataList.
                                if (finalPosition <= pts.size() - 1) {
                                    mMoveMarker.setPosition(pts.get(finalPosition));
                                    mMoveMarker.setRotate(angleList.get(finalPosition));
                                    mBaiduMap.hideInfoWindow();
                                    LatLng pt = new LatLng(pts.get(finalPosition).latitude,
                                            pts.get(finalPosition).longitude);
                                    // The window is shown -45 px in y from the car's position.
                                    InfoWindow mInfoWindow = new InfoWindow(infoView, pt, -45);
                                    carTime.setText("时间: " + getStringTime(finalShowTime));
                                    infoVelocity.setText("" + mDataList.get(finalPosition).velocity);
                                    mBaiduMap.showInfoWindow(mInfoWindow);
                                }
                            }
                        }
                    });
                    showTime += PERIOD;
                    // The last point has just been posted, so the loop ends here. A cancel ends it
                    // at the next check instead.
                    if(position == mDataList.size()-1) {
                        break;
                    }
                }

                // 动画循环完毕执行
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 显示图标
                        stopPlay();
                    }
                });
            }
        };
        trackThread.start();
    }
    /**
     * Each record's time is parsed once before playback, so each tick compares longs instead of
     * parsing strings.
     */
    private List<Long> getAllpointMs(List<CarTrackResponse.Data> mDataList) {
        List<Long> allpointMs = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            long milliseconds=getTimeMs(mDataList.get(i).time);
            allpointMs.add(milliseconds);
        }
        return  allpointMs;
    }

    /**
     * Shows a progress dialog while the track for sTime, eTime and the car number is requested in
     * the background. On error the map is centred on a fixed coordinate at zoom 15 and the current
     * time is shown. Otherwise the response goes to initRoadData.
     */
    public class FetchDataTask extends AsyncTask<Void, Void, CarTrackResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("请稍后...");
        }

        @Override
        protected CarTrackResponse doInBackground(Void... params) {
            return mRestClient.getTrack(token,sTime,eTime,ExtraCarNumber);
        }

        @Override
        protected void onPostExecute(CarTrackResponse serverResponse) {
            dismissProgressDialog();
            if (BaseResponse.hasErrorWithOperation(serverResponse, CarTrackActivity.this)) {
                mBdLocation.setLatitude(Double.parseDouble("31.230509828824427"));
                mBdLocation.setLongitude(Double.parseDouble("121.42364519502377"));
                LatLng ll = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(15).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String timeText = formatter.format(curDate);
                carTime.setText(timeText);
            } else {
                initRoadData(serverResponse);
            }
        }

        /**
         * Clears the field so cancelFetchData and fetchData do not cancel this finished task
         * again.
         */
        @Override
        protected void onCancelled() {
            mFetchDataTask = null;
        }
    }
}
