/*
 * Paged list of DriverPeccancy entries in dataList with totalPage, beside the inherited code and
 * message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.DriverPeccancy;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverPeccancyResponse extends BaseResponse {

	public ArrayList<DriverPeccancy> dataList;
	public int totalPage;

}
