/*
 * Receives the car model list as an ArrayList of CarModel, with no paging fields beside it.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCarModelListResponse extends BaseResponse {

    public ArrayList<CarModel> dataList;
}
