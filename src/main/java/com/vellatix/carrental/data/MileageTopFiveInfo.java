/*
 * One car's id, plate number and kilometer count, read from JSON.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MileageTopFiveInfo {
    public int carId;
    public String carNumber;
    public int kilometer;
}
