/*
 * Reads the yearly inspection detail reply into a single YearlyInspectionData held in data; data
 * stays null when the key is missing.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.YearlyInspectionData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一句话功能描述：年检详情接口
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetYearlyInspectionDetailResponse extends BaseResponse{
    public YearlyInspectionData data;
}
