/*
 * Paged search body for the black list, pairing query text and an int type with page number and
 * page size.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackListRequest {

    //查询条件
    public String query;
    //查询类型
    public int type;
    //页号
    public int pageNumber;
    //页大小
    public int pageSize;

}
