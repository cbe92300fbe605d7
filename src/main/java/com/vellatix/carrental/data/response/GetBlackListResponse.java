/*
 * Decodes a paged list of BlackListData items along with the total page count the reply reports.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.BlackListData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBlackListResponse extends BaseResponse {

    public int totalPage;
    public List<BlackListData> dataList;

}
