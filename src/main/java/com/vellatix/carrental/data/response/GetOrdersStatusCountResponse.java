/*
 * Decodes one order together with its car, its driver and its history of status changes, all under
 * a single data object. DataBean groups four parts, each a nested type with its own ignoreUnknown;
 * the status history is a list, while the other three are single objects. These nested types
 * repeat field sets found in other replies but differ in field types, so they cannot be swapped
 * for those types.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetOrdersStatusCountResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        /**
         * Any of these three objects, and the list below them, is null when its key is absent from
         * the reply.
         */
        public CarInfoBean carInfo;
        public DriverInfoBean driverInfo;
        public OrderInfoBean orderInfo;
        public List<OrderStatusInfoBean> orderStatusInfo;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CarInfoBean {

            public String annual_inspection;
            public String belong_place;
            public String brand;
            public String carModels;
            public String carNumber;
            /**
             * carTypeId and car_img_id are ints here, so a JSON null becomes 0 under Jackson's
             * defaults, whereas status_ref_id and driver_id stay Object and keep the null.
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
        public static class DriverInfoBean {

            /**
             * Most driver fields are Object, so each can arrive as null, a number, text or nested
             * JSON, and reading one as a specific type needs a runtime check.
             */
            public Object bank_credit;
            public String birth;
            public Object dangerous_driving;
            public Object dangerous_driving_detail;
            public int del_flag;
            public Object dishonesty;
            /**
             * driver_id and id come from separate keys, and both read as 0 when absent.
             */
            public int driver_id;
            public Object driver_license_img;
            public int driver_license_type;
            public int driving_years;
            public Object drug_drunk;
            public Object drug_drunk_detail;
            public Object education_level;
            public Object familiar_special_car;
            public Object familiar_town_road;
            public String family_address;
            public Object fraud;
            public Object household_register_img;
            public int id;
            public String idCardAddress;
            public String id_number;
            public Object idcard_img;
            public int is_verified;
            public Object license_type;
            public String living;
            public Object marriage;
            public Object marriage_license_img;
            public String name;
            public Object nationality;
            public String native_place;
            public int order_status;
            public String phone;
            public Object property_ownership_img;
            public Object real_driving_years;
            public Object reason;
            public int sex;
            public Object telephone;
            public String createtime;
            public Object traffic_accident;
            public Object traffic_accident_detail;
            public Object urgency_linkman;
            public Object urgency_phone;
            public Object violent_crimes;
            public Object violent_crimes_detail;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class OrderInfoBean {

            public int id;
            public String biz_id;
            /**
             * payment and codriver_id are Strings here, although the filtered order list holds
             * them as int, so a JSON number is read as its digits.
             */
            public String payment;
            public int driver_id;
            public String codriver_id;
            public int car_id;
            public String pickup_time;
            public String customer_name;
            public String customer_mobile;
            public String from_addr;
            public String to_addr;
            /**
             * co_miles stays Object, while the mileage and price fields below are ints; under
             * Jackson's default coercion a fractional value such as 35.6 would read as 35.
             */
            public Object co_miles;
            public int order_miles;
            public int order_miles_calc;
            public int status;
            public int main_miles;
            public int price;
            public int account_id;
            public int company_id;
            public String order_origin;
            public String memo;
            public String create_time;
            /**
             * Among the order item types shown, settle appears only in this one.
             */
            public int settle;
            public String driver_name;
            public String codriver_name;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class OrderStatusInfoBean {

            /**
             * Each entry records one status of the order named by order_id, stamped with
             * create_time; the list keeps the order the reply gives.
             */
            public int id;
            public int order_id;
            public String create_time;
            public int status;
        }
    }

    /**
     * Null if data is missing, and then none of the nested parts are available.
     */
    public DataBean data;


}
