/*
 * Holds GPS device and car counts read from the JSON under data; a count missing from the reply
 * reads as 0, not as absent.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpsNumResponse extends BaseResponse {

    public DataBean data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        public int wirelessGPS;
        public int wiredGPS;
        public int car;
    }
}
