/*
 * Returns a page of MaintainData items plus totalPage, using the same item type as the detail
 * reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.MaintainData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMaintainListResponse extends BaseResponse {

    public List<MaintainData> dataList;
    public int totalPage;
}
