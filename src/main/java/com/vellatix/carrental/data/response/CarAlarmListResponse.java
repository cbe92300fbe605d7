package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarAlarmData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * page and totalPage read as 0 when the server leaves them out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarAlarmListResponse extends BaseResponse {

	public List<CarAlarmData> dataList;
	public int page;
	public int totalPage;

}
