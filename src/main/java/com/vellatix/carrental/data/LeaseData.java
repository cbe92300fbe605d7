/*
 * One car lease: lessee identity, responsible manager, car, lease period, rent, and pickup and
 * return details.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaseData {

    public int id;
    public String idNumberImg;
    public String name;
    public String phone;
    /**
     * Bound only from the JSON key "iDNumber", with exactly this casing.
     */
    public String iDNumber;
    public String managers;
    public String managersPhone;
    public String carNumber;
    public String brand;
    public String carModels;
    public String emissions;
    public String startTime;
    public String endTime;
    public int rent;
    public String rentRemark;
    public String takeCarTime;
    /**
     * Mileage ints default to 0 when their keys are absent.
     */
    public int takeCarMileage;
    public String returnCarTime;
    public int returnCarMileage;

    public String returnCarRemark;
}
