/*
 * Decodes a single financial product under data, with fields close to the list item of
 * GetFinancialProductResponse but not identical.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFinancialProductDetailResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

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
        /**
         * detail_url and qa_url are Object here but String in the list item, so a value read here
         * must be checked for type before it is used as text.
         */
        public Object detail_url;
        public double success_rate;
        public String file_list;
        public Object qa_url;
        /**
         * Held as int, whereas the list item uses float; under Jackson's default float-to-int
         * coercion a value such as 4.5 would read as 4.
         */
        public int favorable_rate;
    }

    public DataBean data;
}
