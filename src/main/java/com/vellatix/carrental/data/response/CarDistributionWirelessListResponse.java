/*
 * Maps a response whose data object holds two lists: cars, each pairing a GPS number and type with
 * model and plate, and gps, device query results each with a success flag, count, comment and
 * per-device rows. Only the outer class is annotated to skip unknown JSON keys; for the nested
 * classes, tolerance of extra keys depends on the mapper's own setting.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarDistributionWirelessListResponse extends BaseResponse {


    public DataBean data;

    public static class DataBean {
        public List<CarsBean> cars;
        public List<GpsBean> gps;

        public static class CarsBean {
            /**
             * Jackson binds these fields to the keys GPSNum and GPSType, spelled exactly as
             * written.
             */
            public String GPSNum;
            public int GPSType;
            public String carModels;
            public String carNumber;

        }

        /**
         * This GpsBean is a query-result wrapper and differs from the request-side GpsBean.
         */
        public static class GpsBean {

                public String comment;
                public int count;
                public boolean success;
                public List<ResultBean> result;
                public static class ResultBean {
                    public String biz_comment;
                    public String biz_id;
                    public String biz_name;
                    public String dev_id;
                    public String dev_version;
                    public String gprs_mode;
                    public String gprs_mode_set;
                    public String gps_mode;
                    public String gps_mode_set;
                    public int id;
                    public int last_battery;
                    /**
                     * Both the raw and the _baidu coordinate pairs are kept, so a map can use
                     * whichever pair matches it.
                     */
                    public double last_lat;
                    public double last_lat_baidu;
                    public double last_lng;
                    public double last_lng_baidu;
                    /**
                     * Timestamps arrive as strings and are left unparsed.
                     */
                    public String last_pos_time;
                    public String last_pos_type;
                    public String next_pos_time;
                    public String pos_addr;
                    public String pos_city;
                    public String pos_province;
                    public String pos_region;
                    public int sleep_time;
                    public int sleep_time_set;
                    public String start_time;
                    public String wifi_mode;
                    public String wifi_mode_set;
                }

        }
    }
}
