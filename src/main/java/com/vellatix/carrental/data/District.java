/*
 * One district with its own code and the code of the city it belongs to, read from JSON.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class District implements Serializable{
    public int id;
    public String area;
    public String areaCode;
    public String cityCode;
}
