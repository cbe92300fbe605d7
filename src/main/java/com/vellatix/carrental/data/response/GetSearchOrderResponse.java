/*
 * Decodes a page of orders that match a search, each item joining order ids and status with driver
 * names and car fields.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 描述：根据条件搜索
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSearchOrderResponse extends BaseResponse {

    public int page;
    public int totalPage;
    public int pageSize;
    public List<DataListBean> dataList;
    public static class DataListBean {

        public int id;
        public String biz_id;
        public int driver_id;
        /**
         * codriver_id is Object, so a null or a number both decode; test its type before treating
         * it as an id.
         */
        public Object codriver_id;
        public int car_id;
        public String driver_name;
        public String codriver_name;
        public int status;
        public String carModels;
        public String brand;
        public String create_time;
        public String carNumber;
    }

}
