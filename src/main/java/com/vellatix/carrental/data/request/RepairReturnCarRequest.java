/*
 * Closes a repair record by id with an int price, a remark, the work done, the return time and the
 * returned mileage.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RepairReturnCarRequest {

    public int id;

    public int price;

    public String remark;

    public String repairContent;

    public String returnCarTime;

    public int returnMileage;
}
