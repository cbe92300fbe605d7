/*
 * A province with its code and its City list; dataList stays null when the JSON omits it.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Province {
    public int id;
    public String province;
    public String provinceCode;
    public ArrayList<City> dataList ;
}
