/*
 * Order creation payload with customer, plate, service type, driver and co-driver, price, payment,
 * origin, route and token fields, almost all of them strings. It implements Serializable, so a
 * filled instance can pass through Java serialization, and unknown JSON keys are skipped when it
 * is read.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreatOrdersRequest implements Serializable {

    public String biz_id;

    // 客户姓名
    public String customerName;
    public String customerMobile;

    public int settle;

    public String status;

    /**
     * 订单流水号
     */
    public String orderId;

    public String memeo;

    // 车牌号
    public String carNumber;

    // 服务类型
    public String orderMilesCalc;
    public String orderMilesCalcName;

    /**
     * Ids here are Strings, unlike the int ids in the lease and maintenance requests, so they go
     * out as JSON strings.
     */
    public String driverId;
    public String driverName;

    /**
     * 价格
     */
    public String price;

    /**
     * 付款方式
     */
    public String payment;

    /**
     * 订单来源
     */
    public String orderOrigin;

    /**
     * 司机座位对应的车辆ID
     */
    public String carId;

    /**
     * 订单里程
     */
    public String orderMiles;

    /**
     * 接车时间
     */
    public String pickupTime;


    /**
     * 启程点
     */
    public String fromAddr;

    /**
     * 目的地
     */
    public String toAddr;

    /**
     * The co-driver's id and name are sent alongside the main driver's pair.
     */
    public String coDriverId;
    public String coDriverName;

    public String token;


}
