/*
 * Unwraps one DriverDetails object from the data key of the reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.DriverDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDriverDetailResponse extends BaseResponse {

    public DriverDetails data;
}
