/*
 * One annual inspection job: car, manager, pickup and return with mileages, inspection time,
 * address, remark and price.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YearlyInspectionData {
    public int id;
    public String carNumber;
    public String brand;
    public String carModels;
    public String managers;
    public String managersPhone;
    public String takeCarTime;
    public int takeCarMileage;
    public String returnCarTime;
    public int returnMileage;
    /**
     * Bound only from the key "yInsTime", as spelled.
     */
    public String yInsTime;
    public String address;
    public String remark;
    public int price;
    public String returnCarRemark;
}
