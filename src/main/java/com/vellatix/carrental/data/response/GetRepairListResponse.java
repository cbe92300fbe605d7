/*
 * Returns a page of RepairData items plus totalPage; each item has the same type as the detail
 * reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.RepairData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 描述：维修列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRepairListResponse extends BaseResponse {

    public List<RepairData> dataList;
    public int totalPage;
}
