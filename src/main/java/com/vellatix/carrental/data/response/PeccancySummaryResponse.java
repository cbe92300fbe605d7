/*
 * Reads a page of PeccancySummary entries into dataList along with totalPage; a missing list stays
 * null rather than empty.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.PeccancySummary;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 一句话功能描述：获取车辆违章列表数据
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeccancySummaryResponse extends BaseResponse {

    public ArrayList<PeccancySummary> dataList;
    public int totalPage;
}
