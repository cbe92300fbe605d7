/*
 * Unwraps one LeaseData record from the data key, the same type the lease list reply uses.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.LeaseData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 描述：租约详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLeaseDetailResponse extends BaseResponse {
    public LeaseData data;
}
