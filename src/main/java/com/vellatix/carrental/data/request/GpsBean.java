/*
 * One GPS device number and its longStay value, both held as strings.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpsBean {

    public String gpsNum;

    public String longStay;


}
