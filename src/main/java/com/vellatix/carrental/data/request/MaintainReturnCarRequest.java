/*
 * Closes a maintenance record by id with the work done, an int price, return time, mileage and
 * remark, plus the next due mileage and time.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaintainReturnCarRequest {

    public int id;

    public String maintainContent;

    public int nextMaintainMileage;

    public String nextMaintainTime;

    public int price;

    public String returnCarRemark;

    public String returnCarTime;

    public int returnMileage;

}
