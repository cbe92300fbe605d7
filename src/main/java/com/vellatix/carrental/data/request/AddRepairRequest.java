/*
 * Fields for sending a car to repair: car id, the managers contact and phone, repair address and
 * reason, and the mileage and time when it was sent.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddRepairRequest {

    public int carId;

    public String managers;

    public String managersPhone;

    public String repairAddress;

    public String repairReason;

    public int sendCarMileage;

    public String sendCarTime;
}
