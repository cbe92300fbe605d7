/*
 * Paged peccancy list response with CarPeccancyListData entries in dataList and totalPage, beside
 * the inherited code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarPeccancyListData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarPeccancyListResponse extends BaseResponse {

	public ArrayList<CarPeccancyListData> dataList;
	public int totalPage;

}
