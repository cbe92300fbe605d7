/*
 * Maps the JSON reply that lists orders together with the cars, drivers and co-drivers they draw
 * on. Jackson fills the outer class, which holds paging numbers and one DataBean; DataBean holds a
 * paged order list and three plain lists. All fields are public and bound by name, so under
 * Jackson's default naming each field name must match its JSON key exactly, snake_case included. A
 * key missing from the reply leaves its field at the Java default: 0, false or null.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing the whole parse, so the server can add fields
 * without breaking this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSendOrdersListResponse extends BaseResponse {
    public DataBean data;
    /**
     * Paging is given twice: here at the top level and again inside orderRecordList. Nothing in
     * this class keeps the two sets in step.
     */
    public int totalPage;
    public int pageSize;
    public int page;

    /**
     * All four lists are separate top-level arrays. No field here links an order to entries in
     * carList, driverList or coDriverList.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {


        public OrderRecordListBean orderRecordList;
        public List<CarListBean> carList;
        public List<DriverListBean> driverList;
        public List<CoDriverListBean> coDriverList;

        /**
         * Holds a single page of orders plus paging flags as sent by the server. Nothing here
         * computes firstPage or lastPage from pageNumber and totalPage.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class OrderRecordListBean {
            public int pageSize;
            public int totalPage;
            public int totalRow;
            public boolean lastPage;
            public int pageNumber;
            public boolean firstPage;

            /**
             * Stays null, not empty, when the reply has no list key, so callers must check for
             * null before looping.
             */
            public List<ListBean> list;

            /**
             * Not Serializable, unlike the three list entry classes below, so it can't be put
             * through Java serialization as they can.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class ListBean {

                public double main_miles;
                public int car_id;
                public double order_miles;
                public double price;
                public int payment;
                public String memo;
                public int driver_id;
                public int order_miles_calc;
                /**
                 * Times are kept as the raw strings the server sends; no parsing happens here.
                 */
                public String create_time;
                public String pickup_time;
                public double co_miles;
                public int company_id;
                public String from_addr;
                public int account_id;
                public int id;
                /**
                 * These ids are ints, so an absent key and an id of 0 both read as 0 and can't be
                 * told apart.
                 */
                public int codriver_id;
                public int status;
                public String to_addr;
                public String biz_id;
                public String order_origin;

                public String customer_name;
                public String customer_mobile;



            }
        }
        /**
         * Implements Serializable; every field is a primitive or a String, so Java serialization
         * of it succeeds.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CarListBean implements Serializable{

            public int car_img_id;
            public int lastRentId;
            public String frame_number;
            public String engine_number;
            public int maintain_interval;
            public String brand;
            public String color;
            public int totalMil;
            public String fuel_type;
            public String emissions;
            public String carNumber;
            public String belong_place;
            public String strongInsNumber;
            public String commercialInsNumber;
            public int maintain_interval_time;
            public String carModels;
            public String strongInsDueTime;
            public String commercialInsDueTime;
            public int status;
            public String createtime;
            public int order_status;
            public int id;
            public String annual_inspection;
            public int company_id;
            public int delFlag;
            public int carTypeId;

        }


        /**
         * Has the same first sixteen fields as CoDriverListBean, plus seven more, but the two
         * share no supertype; a change to one needs a matching change to the other.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class DriverListBean implements Serializable {


            public String createtime;
            public String native_place;
            public String phone;
            public int driver_license_type;
            public int order_status;
            public int id;
            public int sex;
            public int driver_id;
            public String idCardAddress;
            public int is_verified;
            public String id_number;
            public int del_flag;
            public int driving_years;
            public String family_address;
            public String birth;
            public String name;

            public int marriage;
            public int education_level;
            public String urgency_phone;
            public String nationality;

            public String telephone;
            public String urgency_linkman;
            public String living;

        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CoDriverListBean implements Serializable {


            public String createtime;
            public String native_place;
            public String phone;
            public int driver_license_type;
            public int order_status;
            public int id;
            public int sex;
            public int driver_id;
            public String idCardAddress;
            public int is_verified;
            public String id_number;
            public int del_flag;
            public int driving_years;
            public String family_address;
            public String birth;
            public String name;

        }
    }

}
