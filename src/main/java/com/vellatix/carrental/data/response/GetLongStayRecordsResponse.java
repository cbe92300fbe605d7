/*
 * Decodes a page of long-stay records under data, with the same paging fields as the detail reply.
 * Its items drop driverName and stopTime and add a count.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLongStayRecordsResponse extends BaseResponse {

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
        /**
         * count is read as sent, and a missing key leaves it at 0.
         */
        public int count;
        public String create_time;
        public int driver_id;
        public String event_time;
        public int id;
        public Object location;
        public int message_type;
        public String title;
    }
}
