/*
 * Unwraps one CarDetails object from the reply's data key; it is left null when that key is
 * absent.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCarDetailResponse extends BaseResponse {
    public CarDetails data;
}
