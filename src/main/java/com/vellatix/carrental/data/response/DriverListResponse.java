/*
 * Paged driver list response with DriverInfo entries in dataList and totalPage, beside the
 * inherited code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.DriverInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverListResponse extends BaseResponse {

	public ArrayList<DriverInfo> dataList;
	public int totalPage;

}
