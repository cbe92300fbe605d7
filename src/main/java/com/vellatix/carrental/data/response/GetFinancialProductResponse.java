/*
 * Decodes a page of financial products; each item carries the detail reply's fields plus
 * loan_rate_type, with some of those fields typed differently.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFinancialProductResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataListBean implements Serializable {

        public int id;
        public String create_time;
        public String name;
        public int del_flag;
        public String deadline;
        public int apply_number;
        public int due_time;
        public int product_type;
        public double max_ratio;
        public double loan_rate;
        public int charge_type;
        public double payment_ratio;
        public String detail_url;
        public double success_rate;
        public String file_list;
        public String qa_url;
        public float favorable_rate;
        public int loan_rate_type;
    }
    public int totalPage;
    public int pageSize;
    public int page;
    public List<DataListBean> dataList;


}
