/*
 * Decodes a page of long-stay messages under data, each item carrying the car number, driver name
 * and stop time alongside the common message fields.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLongStayDetailResponse extends BaseResponse {

    public boolean firstPage;
    public boolean lastPage;
    public int page;
    public int pageSize;
    public int totalPage;
    public int totalRow;

    public List<DataBean> data;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public String carNumber;
        public int car_id;
        public int company_id;
        public String content;
        public String create_time;
        public String driverName;
        public int driver_id;
        public String event_time;
        public int id;
        /**
         * location is Object, so it may arrive as null, text or a nested object, and callers must
         * check its type before use.
         */
        public Object location;
        public int message_type;
        public String stopTime;
        public String title;
    }
}
