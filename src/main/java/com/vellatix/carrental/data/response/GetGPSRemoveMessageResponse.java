/*
 * Decodes a paged reply whose data object holds two lists, one of cars and one of messages, that
 * share car and company id fields. Paging flags and counts sit on the outer class. The two lists
 * are decoded independently, with no link between their items in these types. Each nested level
 * repeats ignoreUnknown because the annotation applies only to the class that carries it.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetGPSRemoveMessageResponse extends BaseResponse {

    /**
     * firstPage, lastPage and totalRow are read as sent; nothing here derives them from page and
     * totalPage.
     */
    public boolean firstPage;
    public boolean lastPage;
    public int page;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public DataBean data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        public List<CarListBean> carList;

        public List<MessageBean> message;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CarListBean {
            public String annual_inspection;
            public String belong_place;
            public String brand;
            public String carModels;
            public String carNumber;
            /**
             * carTypeId and car_img_id are ints here, while GetAvailableCarResponse holds them as
             * Object, so a JSON null decodes to 0 under Jackson's default handling of nulls for
             * primitives.
             */
            public int carTypeId;
            public int car_img_id;
            public String color;
            public String commercialInsDueTime;
            public String commercialInsNumber;
            public int company_id;
            public String createtime;
            public int delFlag;
            public Object driver_id;
            public String emissions;
            public String engine_number;
            public String frame_number;
            public String fuel_type;
            public int id;
            public int lastRentId;
            public int maintain_interval;
            public int maintain_interval_time;
            public int order_status;
            public int seat_number;
            public int status;
            public Object status_ref_id;
            public String strongInsDueTime;
            public String strongInsNumber;
            public int totalMil;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class MessageBean {
            public int car_id;
            public int company_id;
            public String content;
            public String create_time;
            /**
             * driver_id is Object, so either a number or null decodes without error.
             */
            public Object driver_id;
            public String event_time;
            public int id;
            public String location;
            public int message_type;
            public String title;
        }
    }
}
