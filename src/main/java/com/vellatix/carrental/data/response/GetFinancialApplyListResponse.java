/*
 * Decodes one page of financial applications, each reduced to an id, status, creation time and
 * name, together with the page, page size and page count.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFinancialApplyListResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataListBean {

        public int id;
        public int status;
        public String create_time;
        public String name;
    }
    public int page;
    public int totalPage;
    public int pageSize;
    public List<DataListBean> dataList;
}
