/*
 * Fields for sending a car to maintenance: car id, address, remark, the managers contact and
 * phone, and the mileage and time at handover.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddMaintainRequest {

    public int carId;

    public String maintainAddress;

    public String maintainRemark;

    public String managers;

    public String managersPhone;

    public int takeCarMileage;

    public String takeCarTime;

}
