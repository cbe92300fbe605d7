/*
 * Receives districts as an ArrayList of District; a reply without dataList leaves the field null.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.District;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDistrictResponse extends BaseResponse {
    public ArrayList<District> dataList;
}
