/*
 * Response that adds an AdsInfo list to the code and message inherited from BaseResponse.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.AdsInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsResponse extends BaseResponse {

	public ArrayList<AdsInfo> dataList;
}
