/*
 * Track response made of a list of points, each with latitude, longtitude, an int velocity and
 * angle, and a time string.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarTrackResponse extends BaseResponse {


    public List<Data> dataList;

    /**
     * The key is longtitude as spelled; a payload that uses longitude instead is skipped, and the
     * field is left at 0.0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        //纬度
        public double latitude;
        //经度
        public double longtitude;
        //速度
        public int velocity;
        //角度
        public int angle;
        //时间
        public String time;

    }

}
