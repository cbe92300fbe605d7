/*
 * One violation tied to a driver, with time, degree, reason, integer fine, status and plate.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverPeccancy {
    public int id;
    /**
     * Filled only from the key "peccanyTime", as spelled.
     */
    public String peccanyTime;
    public int degree;
    public String reason;
    public int fines;
    public int status;
    public String carNumber;
}
