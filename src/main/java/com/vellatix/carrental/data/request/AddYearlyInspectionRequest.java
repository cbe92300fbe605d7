/*
 * Fields for taking a car to yearly inspection: car id, starting mileage and time, the address,
 * and the managers contact and phone.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddYearlyInspectionRequest {

    public int carId;

    public int takeCarMileage;

    public String takeCarTime;

    public String address;

    public String managers;

    public String managersPhone;
}
