/*
 * Returns a page of LeaseData items with the total page count, sharing its item type with the
 * detail reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.LeaseData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLeaseListResponse extends BaseResponse {
    public List<LeaseData> dataList;

    public int totalPage;

}
