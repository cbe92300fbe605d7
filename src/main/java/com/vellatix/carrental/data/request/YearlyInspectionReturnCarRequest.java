/*
 * Closes a yearly inspection record by id with an int price, a remark, the return time and the
 * returned mileage.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YearlyInspectionReturnCarRequest {


    public int id;

    public int price;

    public String returnCarRemark;

    public String returnCarTime;

    public int returnMileage;
}
