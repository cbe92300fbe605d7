/*
 * Response listing counts per int status code, one DataBean for each status, beside the inherited
 * code and message.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountByStatusResponse extends BaseResponse {


    public List<DataBean> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public int count;
        public int status;
    }
}
