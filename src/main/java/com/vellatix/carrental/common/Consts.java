/*
 * Shared constants: alarm type codes, date patterns and formatters, search keys and an image
 * upload bound, plus a lookup from alarm type to its label string resource.
 */
package com.vellatix.carrental.common;

import com.vellatix.carrental.R;

import java.text.SimpleDateFormat;

public class Consts {
    public static final int ALARM_TYPE_OVER_SPEED = 1;
    public static final int ALARM_TYPE_STAY = 2;
    public static final int ALARM_TYPE_FENCE = 3;
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT_TRACK = "yyyy/MM/dd HH:mm:ss";
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SEARCH_KEYWORD_DRIVER = "search_keyword_driver";
    public static final String SEARCH_GPS_KEYWORD = "search_gps_keyword";
    public static String REGEX = "REGEX_SECRET_PLACEHOLDER";
    public static final int UPLOAD_IMAGE_BOUNDARY = 2000;

    /**
     * Maps an alarm type to its label resource. An unknown type such as 0 or 4 matches no case and
     * returns R.string.app_name.
     */
    public static int getAlarmString(int alarmType) {
        int resId = R.string.app_name;
        switch (alarmType) {
            case Consts.ALARM_TYPE_OVER_SPEED:
                resId = R.string.overspeed_total;
                break;

            case Consts.ALARM_TYPE_STAY:
                resId = R.string.long_remain_total;
                break;

            case Consts.ALARM_TYPE_FENCE:
                resId = R.string.out_range_total;
                break;
        }
        return resId;
    }

    /**
     * Single shared formatters using the default locale; TIME_FORMAT_SERVER uses the same pattern
     * as the TIME_FORMAT string.
     */
    public static final SimpleDateFormat DATE_FORMAT_CLIENT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat TIME_FORMAT_SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
