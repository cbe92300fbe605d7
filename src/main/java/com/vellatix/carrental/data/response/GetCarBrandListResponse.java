/*
 * Receives the car brand list as an ArrayList of CarBrand, and Jackson skips any reply keys not
 * declared here.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarBrand;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCarBrandListResponse extends BaseResponse {


    public ArrayList<CarBrand> dataList;
}
