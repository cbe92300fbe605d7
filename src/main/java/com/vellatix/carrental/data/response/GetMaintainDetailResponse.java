/*
 * Unwraps one MaintainData record from the data key of the reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.MaintainData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMaintainDetailResponse extends BaseResponse {
    public MaintainData data;
}
