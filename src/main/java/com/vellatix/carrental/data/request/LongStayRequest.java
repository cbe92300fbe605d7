/*
 * Wraps a list of GpsBean entries, each a device number with its longStay.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LongStayRequest {

    public List<GpsBean> gps;

}
