/*
 * Paged car list response with CarInfo entries in dataList and totalPage, beside the inherited
 * code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarListResponse extends BaseResponse {

	public ArrayList<CarInfo> dataList;
    public int totalPage;
}
