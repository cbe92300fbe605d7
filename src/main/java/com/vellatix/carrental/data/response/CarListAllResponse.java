/*
 * Response whose data is a single int rather than a list or an object.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarListAllResponse extends BaseResponse {

    public int data;
}
