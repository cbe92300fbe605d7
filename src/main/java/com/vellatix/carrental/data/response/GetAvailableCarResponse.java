/*
 * Holds one page of car records decoded by Jackson from a JSON reply, with paging counters beside
 * the list and each car as a flat set of public fields. Jackson matches keys to field names
 * exactly, so the mix of snake_case and camelCase names must stay as written.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAvailableCarResponse extends BaseResponse {

    /**
     * The outer class's ignoreUnknown does not reach a nested type, so the annotation is repeated
     * here to let extra keys in each car item pass.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataListBean {

        public int id;
        public String brand;
        public String carModels;
        public int totalMil;
        public String belong_place;
        public String emissions;
        public String color;
        public String frame_number;
        public String engine_number;
        public String fuel_type;
        public int seat_number;
        public String commercialInsDueTime;
        public String strongInsNumber;
        public String strongInsDueTime;
        public String commercialInsNumber;
        public String annual_inspection;
        /**
         * Object fields take whatever JSON value arrives, so null, a number or a string all decode
         * without error, and callers must check the runtime type.
         */
        public Object carTypeId;
        public int status;
        public String createtime;
        public int company_id;
        public int lastRentId;
        public Object car_img_id;
        public int delFlag;
        public Object driver_id;
        public String carNumber;
        public int order_status;
        public Object status_ref_id;
        public int maintain_interval;
        public int maintain_interval_time;


    }

    public int page;
    public int totalPage;
    public int pageSize;
    public List<DataListBean> dataList;


}
