/*
 * Decodes a single CarSelfUseData record under the data key; the same type also fills the items of
 * the list reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarSelfUseData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 描述：自用详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCarSelfUseDetailResponse extends BaseResponse {

    public CarSelfUseData data;
}
