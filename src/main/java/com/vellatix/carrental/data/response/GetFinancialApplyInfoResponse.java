/*
 * Decodes a list of application status records under the data key, an array here rather than the
 * dataList key that other list replies use.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFinancialApplyInfoResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        public int id;
        public int account_id;
        public int operator_id;
        public int fp_id;
        public int status;
        public String memo;
        public String create_time;
        public int current_flag;
    }

    /**
     * The field is named data but typed as a List, so the reply must hold an array here or Jackson
     * fails to map it.
     */
    public List<DataBean> data;
}
