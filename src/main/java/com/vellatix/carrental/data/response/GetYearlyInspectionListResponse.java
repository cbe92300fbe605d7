/*
 * Reads the yearly inspection list reply into dataList and totalPage; a missing list stays null
 * rather than empty, and unknown keys are skipped.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.YearlyInspectionData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 一句话功能描述：年检列表接口
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetYearlyInspectionListResponse extends BaseResponse{
    public List<YearlyInspectionData> dataList;
    public int totalPage;

}
