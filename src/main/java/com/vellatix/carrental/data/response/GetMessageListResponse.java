/*
 * Receives a list of MessageListData items, with no paging counters alongside it.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.MessageListData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMessageListResponse extends BaseResponse {

    public List<MessageListData> dataList;
}
