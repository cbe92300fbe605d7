/*
 * Decodes one page of orders filtered by status, each item a flat set of public fields named after
 * the JSON keys.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFilterByStatusOrderResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataListBean {

        public int id;
        public String biz_id;
        /**
         * payment is an int here but a String in the order info of GetOrdersStatusCountResponse,
         * so the two order item types are not interchangeable.
         */
        public int payment;
        public int driver_id;
        public int codriver_id;
        public int car_id;
        public String pickup_time;
        public String customer_name;
        public String customer_mobile;
        public String from_addr;
        public String to_addr;
        /**
         * Mileage and price fields are doubles, so an integral JSON value such as 120 arrives as
         * 120.0, and fractional values keep their decimals.
         */
        public double co_miles;
        public String memo;
        public double order_miles;
        public int order_miles_calc;
        public int status;
        public double main_miles;
        public double price;
        public int account_id;
        public int company_id;
        public String order_origin;
        public String create_time;
    }
    public int page;
    public int totalPage;
    public int pageSize;
    public List<DataListBean> dataList;
}
