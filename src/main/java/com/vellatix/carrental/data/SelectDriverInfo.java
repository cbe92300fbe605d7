/*
 * Driver entry with id, name, phone, rating, order count, relation code and text, ID number and ID
 * card image link.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectDriverInfo {
    public int driverId;
    public String name;
    public String phone;
    public float starLevel;
    public int orderCount;
    public int relation;
    public String typeStr;
    public String id_number;
    public String idCardImgUrl;
}
