/*
 * Paged order list query with an int type, a page number, a page size and query text.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrdersMenuListRequest {


    //查询类型
    public int type;
    public int pageNumber;
    public int pageSize;
    public String query;
}
