/*
 * Record of a car taken for own use: who took it, when it was taken and returned, pickup and
 * return mileage, price and remarks.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarSelfUseData {
    public int id;
    public String carNumber;
    public String brand;
    public String carModels;
    public String emissions;
    public String userName;
    public String userPhone;
    public String takeCarTime;
    /**
     * A missing mileage key leaves 0, which cannot be told apart from a real zero reading.
     */
    public int takeCarMileage;
    public String returnCarTime;
    public int returnCarMileage;
    public int price;
    public String selfUseRemark;
    public String returnCarRemark;
}
