/*
 * Closes a self-use record by id with a return time string, the returned mileage and a remark.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarSelfUseReturnCarRequest {

    public int id;

    public String returnCarRemark;

    public String returnCarTime;

    public int returnMileage;
}
