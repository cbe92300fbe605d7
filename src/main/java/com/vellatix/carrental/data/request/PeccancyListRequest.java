/*
 * Paged peccancy query for one car; the fields are not renamed, so the JSON keys keep the m
 * prefix.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeccancyListRequest {

    public int mPageNumber;

    public int mPageSize;

    public int mCarId;


}
