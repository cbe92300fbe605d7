/*
 * Fields for starting a lease: car and driver ids, pickup and return times as strings, the lessee
 * and their phone, starting mileage and a remark.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddLeaseRequest {

    //车id
    public int carId;
    //司机id
    public int driverId;
    //取车时间
    public String takeCarTime;
    //还车时间
    public String returnCarTime;
    //承租人
    public String managers;
    //承租人电话
    public String managersPhone;
    //取车里程
    public int takeCarMileage;
    //备注
    public String rentRemark;

}
