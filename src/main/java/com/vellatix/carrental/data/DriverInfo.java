/*
 * Short driver entry with id, name, phone, star rating, order count, relation code and plate
 * number.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverInfo {
    public int driverId;
    public String name;
    public String phone;
    public float starLevel;
    public int orderCount;
    public int relation;
    public String carNumber;
}
