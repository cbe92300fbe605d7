/*
 * Unwraps one RepairData record from data, the same type the repair list uses.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.RepairData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 描述：维修详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRepairDetailResponse extends BaseResponse {

    public RepairData data;
}
