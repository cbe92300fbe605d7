/*
 * Ends a lease by id with a return time string, the returned mileage and a remark.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaseReturnCarRequest {

    //车id
    public int id;
    //还车时间
    public String returnCarTime;
    //还车里程
    public int returnCarMileage;
    //还车备注
    public String returnCarRemark;

}
