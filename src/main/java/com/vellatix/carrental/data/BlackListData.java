/*
 * One blacklist entry with a person's name, ID number, age and phone plus two integer codes, read
 * from JSON.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackListData {
    public String name;
    public String idNumber;
    public int age;
    public int specialId;
    public int type;
    public String phone;
}
