/*
 * One maintenance job: car, manager, pickup and return, the work done, its cost, and the next due
 * time and mileage.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaintainData {
    public int id;
    public String carNumber;
    public String brand;
    public String carModels;
    public String emissions;
    public String managers;
    public String managersPhone;
    public String takeCarTime;
    public int takeCarMileage;
    public String returnCarTime;
    /**
     * Named returnMileage here rather than returnCarMileage, so it binds only from the key
     * "returnMileage".
     */
    public int returnMileage;
    public int maintainMileage;
    public String maintainTime;
    public String maintainAddress;
    public String maintainRemark;
    public String maintainContent;
    public int price;
    public String nextMaintainTime;
    public int nextMaintainMileage;
    public String  returnCarRemark;
}
