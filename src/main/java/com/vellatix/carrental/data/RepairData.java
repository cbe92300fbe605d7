/*
 * One repair job: car, manager, period, cost, send and return times and mileages, repair address,
 * reason and work done.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RepairData {
    public int id;
    public String carNumber;
    public String brand;
    public String carModels;
    public String emissions;
    public String managers;
    public String managersPhone;
    public String startTime;
    public String endTime;
    public int price;
    public String remark;
    public String returnCarTime;
    public int returnMileage;
    public String sendCarTime;
    public String repairAddress;
    /**
     * sendCarMileage and returnMileage are ints that default to 0 when their keys are absent.
     */
    public int sendCarMileage;
    public String repairReason;
    public String  repairContent;
}
