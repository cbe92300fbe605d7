/*
 * Maps a response whose data object holds a cars list (GPS number and type, model, plate) and a
 * gps list of device query results. Each result has a success flag, a count, a comment and rows
 * describing device state. Every nested class is also annotated to skip unknown JSON keys, so
 * extra keys at any depth are dropped instead of failing the read.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarDistributionWirelessResponse extends BaseResponse {

    /**
     * data stays null when the key is missing, so check it before reaching cars or gps.
     */
    public DataBean data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public List<CarsBean> cars;
        public List<GpsBean> gps;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CarsBean {
            public String GPSNum;
            public int GPSType;
            /**
             * This field binds from the key carModel; a payload that sends carModels leaves it
             * null, because unknown keys are skipped.
             */
            public String carModel;
            public String carNumber;

        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class GpsBean {

                public String comment;
                public int count;
                public boolean success;
                public List<ResultBean> result;
                @JsonIgnoreProperties(ignoreUnknown = true)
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
                    public double last_lat;
                    /**
                     * Raw and _baidu coordinates are both held as doubles; use the pair that
                     * matches the map in use.
                     */
                    public double last_lat_baidu;
                    public double last_lng;
                    public double last_lng_baidu;
                    /**
                     * Position and schedule times are kept as strings, unparsed.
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
