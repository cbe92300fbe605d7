/*
 * Paged message query made up of a page number, a page size and an int message type.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMessageRequest {

    public int pageNumber;

    public int pageSize;

    //消息类型
    public int type;

}
