/*
 * Public fields for recording a car taken for self use: which car, who takes it, their phone,
 * when, and at what mileage.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddCarSelfUseRequest {

    public int carId;

    public String selfUseRemark;

    public int takeCarMileage;

    public String takeCarTime;

    public String userName;

    public String userPhone;

}
