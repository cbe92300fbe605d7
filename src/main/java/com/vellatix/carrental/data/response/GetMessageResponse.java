/*
 * Returns a page of MessageData items with the total page count, an item type different from the
 * one in the list reply.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.MessageData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMessageResponse extends BaseResponse {

    public List<MessageData> dataList;
    public int totalPage;
}
