/*
 * Summary of one car: plate number, status code, id, brand, model, emissions, seats, color and
 * image link.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarInfo {
    public String carNumber;
    public int status;
    public int id;
    public String emissions;
    public String brand;
    public String carModels;
    public int seatCount;
    public String color;
    public String imgUrl;
}
