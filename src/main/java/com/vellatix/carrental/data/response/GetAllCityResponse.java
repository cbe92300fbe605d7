/*
 * Response carrying a Province list in dataList beside the inherited code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.Province;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAllCityResponse extends BaseResponse {

	public ArrayList<Province> dataList;
}
