/*
 * Violation figures per car: id, plate, count, degree, fines and status, all of them ints except
 * the plate.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeccancySummary {
    public int carId;
    public String carNumber;
    public int count;
    public int degree;
    public int fines;
    public int status;
}
