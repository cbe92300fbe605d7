package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarDistributionInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * dataList stays null if the key is missing from the reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarDistributionResponse extends BaseResponse {

	public ArrayList<CarDistributionInfo> dataList;
}
