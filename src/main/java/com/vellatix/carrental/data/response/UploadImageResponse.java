/*
 * Reads data as an int array; a missing data key leaves it null.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImageResponse extends BaseResponse {
    public int[] data;
}
