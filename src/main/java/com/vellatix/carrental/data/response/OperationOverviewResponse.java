/*
 * Maps one flat overview record of counts and amounts for a company, read under data. Every
 * numeric field is an int that defaults to 0 when its key is missing. Field names match the JSON
 * keys in snake_case.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationOverviewResponse extends BaseResponse {
    public DataBean data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public int id;
        public int company_id;
        public String create_time;
        public String update_time;
        public int car_count;
        public int fine_count;
        public int peccancy_count;
        public int month_compulsory_expired;
        public int month_commercial_expired;
        public int compulsory_insurance_expired;
        public int commercial_insurance_expired;
        /**
         * Money amounts here are held as int, unlike fineCount in OverViewResponse, which uses
         * BigDecimal.
         */
        public int current_month_total;
        public int current_month_refund;
        public int loan_overdue_amount;
        public int loan_refund_amount;
        public int loan_remain_amount;
        public int loan_total;
        public int processed_count;
        public int wait_process_count;
        public int degree_total;

        public int wired_gps_count;
        public int wireless_gps_count;

        public int driver_labour_count;  // 劳务
        public int driver_loan_count;   // 借调
        /**
         * driver_total_count is read as sent; it is never summed from the four driver counts
         * above.
         */
        public int driver_lease_count;
        public int driver_other_count;
        public int driver_total_count;
    }
}
