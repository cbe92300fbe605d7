/*
 * A driver's financial summary: monthly payment, total, refunded and remaining amounts, a relation
 * code, and one entry per month.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FinancialAffairData implements Serializable {
    public int monthPay;
    public String typeStr;
    public int total_amount;
    public int remain_amount;
    public int refund_amount;
    public int relation;//关联类型(2代表贷款司机，3代表返利订单，4代表关联订单)
    /**
     * Null when the key is absent; each element carries that month's refunded and remaining
     * amounts and a date string.
     */
    public List<MonthRefundData> monthRefundDetailList;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MonthRefundData implements Serializable {
        public int remain_amount;
        public int refund_amount;
        public String refundDateStr;
    }

}
