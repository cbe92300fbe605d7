/*
 * Sends a token, a GPS number and a hatInfo string together in one body.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RailRequest {

    public String token;

    public String gpsNumber;

    public String hatInfo;
}
