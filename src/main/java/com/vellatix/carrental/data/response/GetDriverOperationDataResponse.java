/*
 * Unwraps one DriverOperationData object from the data key; when data is missing the field stays
 * null.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.DriverOperationData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDriverOperationDataResponse extends BaseResponse {
    public DriverOperationData data;
}
